package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, exam area: exam content from data.json "exams" (each {"id", "title",
 * "exam_name", "description", "sections": [names], "questions": [{"id", "name" = its section,
 * "time", "question", "image", "option1".."option6", "answer", "instruction", "explanation"}]}),
 * reports in the table "examReports", one row per saved exam. Mock exams use the same helpers
 * with the content key "mocks" and the table "mockReports" (saveReport(), rank(), getLeaderboard's
 * type "mock", getExamSolutionNew for a mock report).
 */
public final class ExamActions {
    private ExamActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("checkNGetExamQuestion", (p, s) -> questions(s, "exams", p.get("category")).toString());
        actions.put("getExamRank", (p, s) -> userRank(s, "examReports", p.get("exam_id"), p.get("userid")));
        actions.put("saveReportExamNew", (p, s) -> saveReport(p, s, "exams", "examReports"));
        actions.put("getUserExam", (p, s) -> userReports(s, "examReports", p.get("userid"), "exam"));
        actions.put("getExamSolutionNew", ExamActions::getExamSolutionNew);
        actions.put("getLeaderboard", ExamActions::getLeaderboard);
    }

    /** The exam (or mock) of that id in the content list, or null. */
    public static JSONObject content(Store store, String key, String id) {
        JSONArray list = store.data().optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString("id").equals(id)) return item;
        }
        return null;
    }

    /** The question-list reply; an unknown exam has no sections. */
    public static JSONObject questions(Store store, String key, String id) throws Exception {
        JSONObject exam = content(store, key, id);
        JSONObject reply = new JSONObject().put("result", "1");
        reply.put("title", exam == null ? "" : exam.optString("title"));
        reply.put("exam_name", exam == null ? "" : exam.optString("exam_name"));
        reply.put("description", exam == null ? "" : exam.optString("description"));
        reply.put("exam_section", exam == null ? new JSONArray() : exam.getJSONArray("sections"));
        reply.put("exam_question", exam == null ? new JSONArray() : exam.getJSONArray("questions"));
        return reply;
    }

    /** 0 = not answered, 1 = right, 2 = wrong. */
    static int status(JSONObject question, int userAnswer) {
        return userAnswer == 0 ? 0 : String.valueOf(userAnswer).equals(question.optString("answer")) ? 1 : 2;
    }

    /** Seconds used: total less remaining. */
    static long used(JSONObject report) {
        return report.optLong("total_time") - report.optLong("remain_time");
    }

    /** Whether a report beats another: more correct answers, then less time used. */
    static boolean beats(JSONObject a, JSONObject b) {
        int ca = a.optInt("total_correct_ques"), cb = b.optInt("total_correct_ques");
        return ca != cb ? ca > cb : used(a) < used(b);
    }

    /** Each user's best report of an exam, by user id. */
    static Map<String, JSONObject> bestReports(Store store, String table, String examId) {
        Map<String, JSONObject> best = new HashMap<>();
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (!row.optString("exam_id").equals(examId)) continue;
            JSONObject old = best.get(row.optString("userid"));
            if (old == null || beats(row, old)) best.put(row.optString("userid"), row);
        }
        return best;
    }

    /** rank = 1 + the other users whose best report beats this one; total_user = users with a report. */
    public static JSONObject rank(Store store, String table, JSONObject report) throws Exception {
        Map<String, JSONObject> best = bestReports(store, table, report.optString("exam_id"));
        int rank = 1;
        for (Map.Entry<String, JSONObject> e : best.entrySet()) {
            if (!e.getKey().equals(report.optString("userid")) && beats(e.getValue(), report)) rank++;
        }
        return new JSONObject().put("result", "1").put("rank", String.valueOf(rank))
                .put("total_user", String.valueOf(best.size()));
    }

    /** The user's rank from their best stored report; result "0" when they have none. */
    public static String userRank(Store store, String table, String examId, String userid) throws Exception {
        JSONObject mine = bestReports(store, table, examId).get(userid);
        return mine == null ? new JSONObject().put("result", "0").toString() : rank(store, table, mine).toString();
    }

    /**
     * Stores a report and answers its rank. The counts are scored here from the sent answers
     * against the content, per section in the content's order; an exam missing from the content
     * keeps the counts the app sent.
     */
    public static String saveReport(Map<String, String> p, Store store, String key, String table) throws Exception {
        JSONObject report = new JSONObject();
        report.put("id", String.valueOf(store.nextId(table)));
        for (String field : new String[]{"userid", "exam_id", "exam_name", "exam_type", "exam_section", "total_ques",
                "total_correct_ques", "correct_ques", "wrong_ques", "skip_ques", "total_time", "remain_time"}) {
            report.put(field, p.containsKey(field) ? p.get(field) : "0");
        }
        report.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        JSONArray sent = new JSONArray(p.containsKey("questionList") ? p.get("questionList") : "[]");
        report.put("questionList", sent);
        JSONObject exam = content(store, key, report.optString("exam_id"));
        if (exam != null) {
            Map<String, Integer> answers = answers(sent);
            JSONArray sections = exam.getJSONArray("sections"), questions = exam.getJSONArray("questions");
            List<String> totals = new ArrayList<>(), correct = new ArrayList<>(), wrong = new ArrayList<>(), skipped = new ArrayList<>();
            int allCorrect = 0;
            for (int i = 0; i < sections.length(); i++) {
                int[] counts = new int[3];
                int size = 0;
                for (int j = 0; j < questions.length(); j++) {
                    JSONObject question = questions.getJSONObject(j);
                    if (!question.optString("name").equalsIgnoreCase(sections.getString(i))) continue;
                    Integer answer = answers.get(question.optString("id"));
                    counts[status(question, answer == null ? 0 : answer)]++;
                    size++;
                }
                totals.add(String.valueOf(size));
                skipped.add(String.valueOf(counts[0]));
                correct.add(String.valueOf(counts[1]));
                wrong.add(String.valueOf(counts[2]));
                allCorrect += counts[1];
            }
            report.put("exam_section", join(sections));
            report.put("total_ques", String.join(",", totals));
            report.put("total_correct_ques", String.valueOf(allCorrect));
            report.put("correct_ques", String.join(",", correct));
            report.put("wrong_ques", String.join(",", wrong));
            report.put("skip_ques", String.join(",", skipped));
        }
        store.table(table).put(report);
        return rank(store, table, report).toString();
    }

    static String join(JSONArray names) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) list.add(names.getString(i));
        return String.join(",", list);
    }

    /** The user's answer (1..6, 0 = none) by question id. */
    static Map<String, Integer> answers(JSONArray sent) {
        Map<String, Integer> answers = new HashMap<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject item = sent.optJSONObject(i);
            if (item != null) answers.put(item.optString("question_id"), item.optInt("user_answer"));
        }
        return answers;
    }

    /** The user's reports, newest first, under the reply key ("exam" or "mock"). */
    public static String userReports(Store store, String table, String userid, String replyKey) throws Exception {
        JSONArray rows = store.table(table), list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.optString("userid").equals(userid)) continue;
            JSONObject item = new JSONObject(row.toString());
            item.remove("questionList");
            item.remove("userid");
            list.put(item);
        }
        return new JSONObject().put(replyKey, list).toString();
    }

    /** A stored exam or mock report's questions with the user's answers, and the report's rank. */
    static String getExamSolutionNew(Map<String, String> p, Store store) throws Exception {
        String[][] kinds = {{"exams", "examReports"}, {"mocks", "mockReports"}};
        for (String[] kind : kinds) {
            JSONArray rows = store.table(kind[1]);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject report = rows.getJSONObject(i);
                if (report.optString("id").equals(p.get("report_id")) && report.optString("exam_id").equals(p.get("exam_id"))
                        && report.optString("userid").equals(p.get("userid"))) {
                    return solution(store, kind[0], kind[1], report).toString();
                }
            }
        }
        return new JSONObject().put("result", "0").toString();
    }

    static JSONObject solution(Store store, String key, String table, JSONObject report) throws Exception {
        JSONObject reply = questions(store, key, report.optString("exam_id"));
        Map<String, Integer> answers = answers(report.getJSONArray("questionList"));
        JSONArray questions = reply.getJSONArray("exam_question"), list = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject item = new JSONObject(questions.getJSONObject(i).toString());
            Integer answer = answers.get(item.optString("id"));
            int userAnswer = answer == null ? 0 : answer;
            item.put("answer_status", String.valueOf(status(item, userAnswer)));
            item.put("user_answer", String.valueOf(userAnswer));
            list.put(item);
        }
        JSONObject rank = rank(store, table, report);
        return reply.put("exam_question", list).put("rank", rank.getString("rank")).put("total_user", rank.getString("total_user"));
    }

    /** Users' best reports of an exam ("exam") or mock ("mock"), best first, with name and avatar. */
    static String getLeaderboard(Map<String, String> p, Store store) throws Exception {
        String table = "mock".equals(p.get("type")) ? "mockReports" : "examReports";
        List<JSONObject> best = new ArrayList<>(bestReports(store, table, p.get("id")).values());
        best.sort((a, b) -> beats(a, b) ? -1 : beats(b, a) ? 1 : 0);
        JSONArray list = new JSONArray();
        for (JSONObject report : best) {
            JSONObject user = store.find("users", "id", report.optString("userid"));
            list.put(new JSONObject()
                    .put("userid", report.optString("userid"))
                    .put("name", user == null ? "" : user.optString("name"))
                    .put("user_avatar", user == null ? "" : user.optString("user_avatar"))
                    .put("rank", rank(store, table, report).getString("rank"))
                    .put("total_time", report.optString("total_time"))
                    .put("remain_time", report.optString("remain_time"))
                    .put("total_correct_ques", report.optString("total_correct_ques")));
        }
        return new JSONObject().put("leaderboard", list).toString();
    }
}
