package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in: the discussion board. Tables (rows hold the author's name and avatar as they
 * were when written):
 * discussions {id, userid, user, user_avatar, date, question};
 * comments {id, userid, user, user_avatar, discuss_id, comment, date};
 * replies {id, userid, user, user_avatar, comment_id, reply, date};
 * upvotes {userid, discuss_id}.
 * The seed discussions of the data file (key "discussions", nested comments and replies) are
 * copied into the tables on first use. Lists are newest first.
 */
final class DiscussActions {
    static final int PAGE_SIZE = 10;

    private DiscussActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("getAllDiscuss", DiscussActions::getAllDiscuss);
        actions.put("submitDiscuss", DiscussActions::submitDiscuss);
        actions.put("submitUpvotes", DiscussActions::submitUpvotes);
        actions.put("submitComment", DiscussActions::submitComment);
        actions.put("submitReply", DiscussActions::submitReply);
        actions.put("getSingleDiscuss", DiscussActions::getSingleDiscuss);
        actions.put("getUserDiscuss", DiscussActions::getUserDiscuss);
    }

    /** {userid, offset} -> {"discuss":[...]}: at most PAGE_SIZE discussions after offset. */
    static String getAllDiscuss(Map<String, String> p, Store store) throws Exception {
        JSONArray rows = discussions(store);
        int offset = parseInt(p.get("offset"));
        JSONArray page = new JSONArray();
        for (int i = rows.length() - 1 - offset; i >= 0 && page.length() < PAGE_SIZE; i--) {
            page.put(full(store, rows.getJSONObject(i), p.get("userid")));
        }
        return new JSONObject().put("discuss", page).toString();
    }

    /** {userid, question} -> {"result":"1","id","date"}. */
    static String submitDiscuss(Map<String, String> p, Store store) throws Exception {
        String question = p.get("question");
        if (question == null || question.isEmpty()) return result("0").toString();
        JSONObject row = authored(store, "discussions", p.get("userid"));
        row.put("question", question);
        discussions(store).put(row);
        return result("1").put("id", row.getString("id")).put("date", row.getString("date")).toString();
    }

    /** {userid, discuss_id} -> "1" (vote added), "-1" (vote taken back) or "0" (no discussion). */
    static String submitUpvotes(Map<String, String> p, Store store) {
        if (discussion(store, p.get("discuss_id")) == null) return "0";
        JSONArray votes = store.table("upvotes");
        int index = vote(store, p.get("discuss_id"), p.get("userid"));
        if (index >= 0) {
            votes.remove(index);
            return "-1";
        }
        JSONObject row = put(new JSONObject(), "userid", String.valueOf(p.get("userid")));
        votes.put(put(row, "discuss_id", p.get("discuss_id")));
        return "1";
    }

    /** {userid, discuss_id, comment} -> {"result":"1","id","date"}. */
    static String submitComment(Map<String, String> p, Store store) throws Exception {
        String comment = p.get("comment");
        if (discussion(store, p.get("discuss_id")) == null || comment == null || comment.isEmpty()) {
            return result("0").toString();
        }
        JSONObject row = authored(store, "comments", p.get("userid"));
        row.put("discuss_id", p.get("discuss_id")).put("comment", comment);
        store.table("comments").put(row);
        return result("1").put("id", row.getString("id")).put("date", row.getString("date")).toString();
    }

    /** {userid, comment_id, reply} -> {"result":"1","id","date"}. */
    static String submitReply(Map<String, String> p, Store store) throws Exception {
        discussions(store);
        String reply = p.get("reply");
        if (store.find("comments", "id", p.get("comment_id")) == null || reply == null || reply.isEmpty()) {
            return result("0").toString();
        }
        JSONObject row = authored(store, "replies", p.get("userid"));
        row.put("comment_id", p.get("comment_id")).put("reply", reply);
        store.table("replies").put(row);
        return result("1").put("id", row.getString("id")).put("date", row.getString("date")).toString();
    }

    /** {discuss_id, userid} -> {"result":"1","discuss":[one]} or {"result":"0"}. */
    static String getSingleDiscuss(Map<String, String> p, Store store) throws Exception {
        JSONObject row = discussion(store, p.get("discuss_id"));
        if (row == null) return result("0").toString();
        return result("1").put("discuss", new JSONArray().put(full(store, row, p.get("userid")))).toString();
    }

    /** {userid} -> {"discuss":[...]}: the user's own discussions. */
    static String getUserDiscuss(Map<String, String> p, Store store) throws Exception {
        JSONArray rows = discussions(store);
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString("userid").equals(p.get("userid"))) {
                list.put(full(store, rows.getJSONObject(i), p.get("userid")));
            }
        }
        return new JSONObject().put("discuss", list).toString();
    }

    /** The discussions table, filled from the data file's seeds the first time. */
    static JSONArray discussions(Store store) {
        JSONArray rows = store.table("discussions");
        if (store.table("seeded").length() > 0) return rows;
        store.table("seeded").put("discussions");
        JSONArray seeds = store.data().optJSONArray("discussions");
        for (int i = 0; seeds != null && i < seeds.length(); i++) {
            JSONObject seed = seeds.optJSONObject(i);
            JSONObject d = copy(store, seed, "discussions", "userid", "user", "user_avatar", "date", "question");
            rows.put(d);
            JSONArray comments = seed.optJSONArray("comments");
            for (int j = 0; comments != null && j < comments.length(); j++) {
                JSONObject seedComment = comments.optJSONObject(j);
                JSONObject c = copy(store, seedComment, "comments", "userid", "user", "user_avatar", "comment", "date");
                store.table("comments").put(put(c, "discuss_id", d.optString("id")));
                JSONArray replies = seedComment.optJSONArray("replies");
                for (int k = 0; replies != null && k < replies.length(); k++) {
                    JSONObject r = copy(store, replies.optJSONObject(k), "replies", "userid", "user", "user_avatar", "reply", "date");
                    store.table("replies").put(put(r, "comment_id", c.optString("id")));
                }
            }
        }
        return rows;
    }

    private static JSONObject copy(Store store, JSONObject seed, String table, String... fields) {
        JSONObject row = new JSONObject();
        put(row, "id", String.valueOf(store.nextId(table)));
        for (String f : fields) put(row, f, seed.optString(f, ""));
        return row;
    }

    private static JSONObject discussion(Store store, String id) {
        discussions(store);
        return store.find("discussions", "id", id);
    }

    /** A discussion with its counts, the viewer's vote and its comments with their replies. */
    private static JSONObject full(Store store, JSONObject row, String viewer) throws Exception {
        JSONObject d = new JSONObject(row.toString());
        String id = row.getString("id");
        int count = 0;
        JSONArray votes = store.table("upvotes");
        for (int i = 0; i < votes.length(); i++) {
            if (votes.getJSONObject(i).getString("discuss_id").equals(id)) count++;
        }
        d.put("upvotes", String.valueOf(count));
        d.put("upvotebyme", vote(store, id, viewer) >= 0 ? "1" : "null");
        d.put("comments", children(store, "comments", "discuss_id", id));
        JSONArray comments = d.getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject c = comments.getJSONObject(i);
            c.put("replies", children(store, "replies", "comment_id", c.getString("id")));
        }
        return d;
    }

    private static JSONArray children(Store store, String table, String field, String value) throws Exception {
        JSONArray rows = store.table(table);
        JSONArray list = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i).getString(field).equals(value)) {
                list.put(new JSONObject(rows.getJSONObject(i).toString()));
            }
        }
        return list;
    }

    private static int vote(Store store, String discussId, String userid) {
        JSONArray votes = store.table("upvotes");
        for (int i = 0; i < votes.length(); i++) {
            JSONObject v = votes.optJSONObject(i);
            if (v.optString("discuss_id").equals(discussId) && v.optString("userid").equals(userid)) return i;
        }
        return -1;
    }

    /** A new row of the table with its id, the author's id, name and avatar, and today's date. */
    private static JSONObject authored(Store store, String table, String userid) throws Exception {
        JSONObject user = store.find("users", "id", userid);
        JSONObject row = new JSONObject();
        row.put("id", String.valueOf(store.nextId(table)));
        row.put("userid", String.valueOf(userid));
        row.put("user", user == null ? "" : user.optString("name"));
        row.put("user_avatar", user == null ? "" : user.optString("user_avatar"));
        row.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        return row;
    }

    private static JSONObject put(JSONObject o, String key, String value) {
        try {
            return o.put(key, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject result(String value) throws Exception {
        return new JSONObject().put("result", value);
    }

    private static int parseInt(String s) {
        try {
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
