package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Backend stand-in, notifications: the list from data.json "notifications" (newest first), one
 * notification by id with where it leads, the unread count for the home badge (the table
 * "notificationReads" holds {userid, nid} once a user's list or that notification was opened),
 * and getSinglePost from data.json "posts".
 */
final class NotificationActions {
    private NotificationActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("getNotifications", NotificationActions::getNotifications);
        actions.put("getSingleNotification", NotificationActions::getSingleNotification);
        actions.put("checkNotifications", NotificationActions::checkNotifications);
        actions.put("getSinglePost", NotificationActions::getSinglePost);
    }

    /** {userid} -> {"notifications":[...]}; every listed one counts as read. */
    static String getNotifications(Map<String, String> p, Store store) throws Exception {
        JSONArray all = store.data().getJSONArray("notifications"), list = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            list.put(all.getJSONObject(i));
            markRead(store, p.get("userid"), all.getJSONObject(i).getString("id"));
        }
        return new JSONObject().put("notifications", list).toString();
    }

    /**
     * {nid, userid} -> {"result":"1","status":"video"|"post"|"postlist"|"quizexammock","type", ...}
     * or {"result":"0"} for an unknown id or one that leads nowhere.
     */
    static String getSingleNotification(Map<String, String> p, Store store) throws Exception {
        JSONObject n = find(store.data().getJSONArray("notifications"), "id", p.get("nid"));
        JSONObject reply = new JSONObject().put("result", "0");
        if (n == null) return reply.toString();
        markRead(store, p.get("userid"), n.getString("id"));
        String type = n.optString("type"), sub = n.optString("sub_type");
        reply.put("type", n.optString("access_type"));
        if (type.equals("1")) {
            reply.put("status", "video").put("video_link", n.optString("video_link"));
        } else if (type.equals("2") || (type.equals("5") && sub.equals("1") && !n.optString("linked_post_id").equals("0"))) {
            JSONObject post = find(store.data().getJSONArray("posts"), "id",
                    type.equals("2") ? n.optString("post_id") : n.optString("linked_post_id"));
            if (post == null) return reply.toString();
            reply.put("status", "post").put("post", post);
        } else if (type.equals("5") && sub.equals("1")) {
            reply.put("status", "postlist").put("menu", "2")
                    .put("category_id", n.optString("linked_category_id")).put("category_name", "Category");
        } else if (type.equals("3") || type.equals("4") || type.equals("6")) {
            reply.put("status", "quizexammock").put("menu", type)
                    .put("category_id", n.optString("category_id")).put("category_name", n.optString("name"));
        } else {
            return reply.toString();
        }
        return reply.put("result", "1").toString();
    }

    /** {userid} -> {"notif_count": the number of notifications the user has not opened}. */
    static String checkNotifications(Map<String, String> p, Store store) throws Exception {
        JSONArray all = store.data().getJSONArray("notifications");
        int unread = 0;
        for (int i = 0; i < all.length(); i++) {
            if (!isRead(store, p.get("userid"), all.getJSONObject(i).getString("id"))) unread++;
        }
        return new JSONObject().put("notif_count", unread).toString();
    }

    /** {post_id} -> {"post":{...}}, or the bare "0" when there is no such post. */
    static String getSinglePost(Map<String, String> p, Store store) throws Exception {
        JSONObject post = find(store.data().getJSONArray("posts"), "id", p.get("post_id"));
        return post == null ? "0" : new JSONObject().put("post", post).toString();
    }

    private static JSONObject find(JSONArray rows, String field, String value) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }

    private static boolean isRead(Store store, String userid, String nid) throws Exception {
        JSONArray reads = store.table("notificationReads");
        for (int i = 0; i < reads.length(); i++) {
            JSONObject read = reads.getJSONObject(i);
            if (read.optString("userid").equals(userid) && read.optString("nid").equals(nid)) return true;
        }
        return false;
    }

    private static void markRead(Store store, String userid, String nid) throws Exception {
        if (!isRead(store, userid, nid)) {
            store.table("notificationReads").put(new JSONObject().put("userid", userid).put("nid", nid));
        }
    }
}
