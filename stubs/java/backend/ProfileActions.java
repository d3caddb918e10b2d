package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Backend stand-in, profile area: the user's counts across the other areas' tables, the user's
 * comments with the discussion each belongs to, and the discussion-notification setting.
 */
final class ProfileActions {
    private ProfileActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("getUserData", ProfileActions::getUserData);
        actions.put("getUserComment", ProfileActions::getUserComment);
        actions.put("userActions", ProfileActions::userActions);
    }

    /** {userid} -> {discuss_count, comment_count, exam_count, mock_count, quiz_count}. */
    static String getUserData(Map<String, String> p, Store store) throws Exception {
        String userid = p.get("userid");
        return new JSONObject()
                .put("discuss_count", String.valueOf(count(store, "discussions", userid)))
                .put("comment_count", String.valueOf(count(store, "comments", userid)))
                .put("exam_count", String.valueOf(count(store, "examReports", userid)))
                .put("mock_count", String.valueOf(count(store, "mockReports", userid)))
                .put("quiz_count", String.valueOf(count(store, "quiz_reports", userid)))
                .toString();
    }

    /** {userid} -> {"comments":[{id, comment, date, question, discuss_date, name, user_avatar}]}, newest first. */
    static String getUserComment(Map<String, String> p, Store store) throws Exception {
        JSONArray rows = store.table("comments"), list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject comment = rows.getJSONObject(i);
            if (!comment.optString("userid").equals(p.get("userid"))) continue;
            JSONObject discussion = store.find("discussions", "id", comment.optString("discuss_id"));
            list.put(new JSONObject()
                    .put("id", comment.optString("id"))
                    .put("comment", comment.optString("comment"))
                    .put("date", comment.optString("date"))
                    .put("question", discussion == null ? "" : discussion.optString("question"))
                    .put("discuss_date", discussion == null ? "" : discussion.optString("date"))
                    .put("name", comment.optString("user"))
                    .put("user_avatar", comment.optString("user_avatar")));
        }
        return new JSONObject().put("comments", list).toString();
    }

    /** {userid, notif} -> {"result":"1"} after storing the setting, "-1" for an unknown user. */
    static String userActions(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "id", p.get("userid"));
        if (user == null || p.get("notif") == null) return new JSONObject().put("result", "-1").toString();
        user.put("discuss_notification", p.get("notif"));
        return new JSONObject().put("result", "1").toString();
    }

    private static int count(Store store, String table, String userid) throws Exception {
        int n = 0;
        JSONArray rows = store.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("userid").equals(userid)) n++;
        }
        return n;
    }
}
