package backend;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in, mock-test area: the category tree from data.json "mockCategories" (each
 * {"c_id", "category", "image", "parent", "menu", "link", optional "childs"}; a leaf's c_id is
 * a mock's id), mock content from "mocks" (as "exams", plus "type": "0" free / "1" paid), reports
 * in the table "mockReports" through ExamActions' helpers (scoring, rank, leaderboard, solution).
 */
public final class MockActions {
    private MockActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("getMockCategory", (p, s) -> new JSONObject().put("category", s.data().getJSONArray("mockCategories")).toString());
        actions.put("checkNGetMockQuestion", MockActions::checkNGetMockQuestion);
        actions.put("getMockRank", (p, s) -> ExamActions.userRank(s, "mockReports", p.get("exam_id"), p.get("userid")));
        actions.put("saveReportMockNew", (p, s) -> ExamActions.saveReport(p, s, "mocks", "mockReports"));
        actions.put("getUserMock", (p, s) -> ExamActions.userReports(s, "mockReports", p.get("userid"), "mock"));
    }

    /** The mock's sections and questions; a paid mock only for a user with a running subscription (else result "0"). */
    static String checkNGetMockQuestion(Map<String, String> p, Store store) throws Exception {
        JSONObject mock = ExamActions.content(store, "mocks", p.get("category"));
        if (mock != null && !"0".equals(mock.optString("type", "0")) && !subscribed(store.find("users", "id", p.get("userid")))) {
            return new JSONObject().put("result", "0").put("message", "You are not paid user.").toString();
        }
        return ExamActions.questions(store, "mocks", p.get("category")).toString();
    }

    /** A paid user (user_type other than "0") whose start_date..end_date (yyyy-MM-dd) holds today. */
    static boolean subscribed(JSONObject user) {
        if (user == null || "0".equals(user.optString("user_type", "0"))) return false;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        return today.compareTo(user.optString("start_date")) >= 0 && today.compareTo(user.optString("end_date")) <= 0;
    }
}
