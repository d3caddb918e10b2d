package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, quiz area: quiz content from data.json "quizzes", reports in the table
 * "quiz_reports" (one row per submitted quiz), ranks computed from those reports.
 */
final class QuizActions {
    private QuizActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("checkNGetQuizQuestion", QuizActions::checkNGetQuizQuestion);
        actions.put("getQuizRank", QuizActions::getQuizRank);
        actions.put("saveReportQuizNew", QuizActions::saveReportQuizNew);
        actions.put("getUserQuiz", QuizActions::getUserQuiz);
        actions.put("getQuizSolutionNew", QuizActions::getQuizSolutionNew);
        actions.put("getUserBookmarks", QuizActions::getUserBookmarks);
    }

    static JSONObject quiz(Store store, String id) {
        JSONArray quizzes = store.data().optJSONArray("quizzes");
        for (int i = 0; quizzes != null && i < quizzes.length(); i++) {
            JSONObject quiz = quizzes.optJSONObject(i);
            if (quiz != null && quiz.optString("id").equals(id)) return quiz;
        }
        return null;
    }

    /** The quiz's questions (each with its "time" in seconds); an unknown quiz has none. */
    static String checkNGetQuizQuestion(Map<String, String> p, Store store) throws Exception {
        JSONObject quiz = quiz(store, p.get("category"));
        JSONObject reply = new JSONObject().put("result", "1");
        reply.put("title", quiz == null ? "" : quiz.optString("title"));
        reply.put("quiz_name", quiz == null ? "" : quiz.optString("quiz_name"));
        reply.put("description", quiz == null ? "" : quiz.optString("description"));
        reply.put("quiz_question", quiz == null ? new JSONArray() : quiz.getJSONArray("questions"));
        return reply.toString();
    }

    /** Whether a report beats another: more correct answers, then more time left. */
    static boolean beats(JSONObject a, JSONObject b) {
        int ca = a.optInt("total_correct_ques"), cb = b.optInt("total_correct_ques");
        return ca != cb ? ca > cb : a.optLong("remain_time") > b.optLong("remain_time");
    }

    /** Each user's best report of a quiz, by user id. */
    static Map<String, JSONObject> bestReports(Store store, String quizId) {
        Map<String, JSONObject> best = new HashMap<>();
        JSONArray rows = store.table("quiz_reports");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (!row.optString("quiz_id").equals(quizId)) continue;
            JSONObject old = best.get(row.optString("userid"));
            if (old == null || beats(row, old)) best.put(row.optString("userid"), row);
        }
        return best;
    }

    /** rank = 1 + the users whose best report beats this one; total_user = users with a report. */
    static JSONObject rank(Store store, JSONObject report) throws Exception {
        Map<String, JSONObject> best = bestReports(store, report.optString("quiz_id"));
        int rank = 1;
        for (Map.Entry<String, JSONObject> e : best.entrySet()) {
            if (!e.getKey().equals(report.optString("userid")) && beats(e.getValue(), report)) rank++;
        }
        return new JSONObject().put("result", "1").put("rank", String.valueOf(rank))
                .put("total_user", String.valueOf(best.size()));
    }

    /** The user's rank from their best stored report; result "0" when they have none. */
    static String getQuizRank(Map<String, String> p, Store store) throws Exception {
        JSONObject mine = bestReports(store, p.get("quiz_id")).get(p.get("userid"));
        return mine == null ? new JSONObject().put("result", "0").toString() : rank(store, mine).toString();
    }

    static String saveReportQuizNew(Map<String, String> p, Store store) throws Exception {
        JSONObject report = new JSONObject();
        report.put("id", String.valueOf(store.nextId("quiz_reports")));
        for (String key : new String[]{"userid", "quiz_id", "quiz_name", "total_ques", "total_correct_ques",
                "correct_ques", "wrong_ques", "skip_ques", "total_time", "remain_time"}) {
            report.put(key, p.containsKey(key) ? p.get(key) : "0");
        }
        report.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        report.put("questionList", new JSONArray(p.containsKey("questionList") ? p.get("questionList") : "[]"));
        score(report, quiz(store, report.optString("quiz_id")));
        store.table("quiz_reports").put(report);
        return rank(store, report).toString();
    }

    /** Counts the report's answers against the quiz's own answers (one mark each), when the quiz is known. */
    static void score(JSONObject report, JSONObject quiz) throws Exception {
        if (quiz == null) return;
        Map<String, Integer> answers = new HashMap<>();
        JSONArray sent = report.getJSONArray("questionList");
        for (int i = 0; i < sent.length(); i++) {
            answers.put(sent.getJSONObject(i).optString("question_id"), sent.getJSONObject(i).optInt("user_answer"));
        }
        JSONArray questions = quiz.getJSONArray("questions");
        int correct = 0, wrong = 0;
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            int status = ExamActions.status(question, answers.getOrDefault(question.optString("id"), 0));
            if (status == 1) correct++;
            if (status == 2) wrong++;
        }
        report.put("total_ques", String.valueOf(questions.length())).put("total_correct_ques", String.valueOf(correct))
                .put("correct_ques", String.valueOf(correct)).put("wrong_ques", String.valueOf(wrong))
                .put("skip_ques", String.valueOf(questions.length() - correct - wrong));
    }

    /** The user's reports, newest first. */
    static String getUserQuiz(Map<String, String> p, Store store) throws Exception {
        JSONArray rows = store.table("quiz_reports"), list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (!row.optString("userid").equals(p.get("userid"))) continue;
            JSONObject item = new JSONObject(row.toString());
            item.remove("questionList");
            item.remove("userid");
            list.put(item);
        }
        return new JSONObject().put("quiz", list).toString();
    }

    /** A report's questions with the user's answers, and the report's rank. */
    static String getQuizSolutionNew(Map<String, String> p, Store store) throws Exception {
        JSONObject report = store.find("quiz_reports", "id", p.get("report_id"));
        if (report == null || !report.optString("userid").equals(p.get("userid"))) {
            return new JSONObject().put("result", "0").toString();
        }
        Map<String, JSONObject> answers = new HashMap<>();
        JSONArray sent = report.getJSONArray("questionList");
        for (int i = 0; i < sent.length(); i++) {
            answers.put(sent.getJSONObject(i).optString("question_id"), sent.getJSONObject(i));
        }
        JSONObject quiz = quiz(store, report.optString("quiz_id"));
        JSONArray questions = quiz == null ? new JSONArray() : quiz.getJSONArray("questions"), list = new JSONArray();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject item = new JSONObject(questions.getJSONObject(i).toString());
            JSONObject answer = answers.get(item.optString("id"));
            item.put("answer_status", String.valueOf(answer == null ? 0 : answer.optInt("answer_status")));
            item.put("user_answer", String.valueOf(answer == null ? 0 : answer.optInt("user_answer")));
            list.put(item);
        }
        return rank(store, report).put("quiz_question", list).toString();
    }

    /** Bookmarked questions by id: menu "3" quizzes, "4" exams, "5" mocks. */
    static String getUserBookmarks(Map<String, String> p, Store store) throws Exception {
        String key = "3".equals(p.get("menu")) ? "quizzes" : "4".equals(p.get("menu")) ? "exams" : "mocks";
        Map<String, JSONObject> found = new HashMap<>();
        collectQuestions(store.data().opt(key), found);
        JSONArray list = new JSONArray();
        String ids = p.get("questions_id");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject question = found.remove(id);
            if (question != null) list.put(question);
        }
        return new JSONObject().put("bookmarks", list).toString();
    }

    /** Every object under the node that holds a question with its options, by id. */
    static void collectQuestions(Object node, Map<String, JSONObject> found) {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) collectQuestions(((JSONArray) node).opt(i), found);
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has("question") && object.has("option1")) found.put(object.optString("id"), object);
            for (java.util.Iterator<String> it = object.keys(); it.hasNext(); ) collectQuestions(object.opt(it.next()), found);
        }
    }
}
