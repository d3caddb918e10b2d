/*
 * Answers account requests on the shared Store. register maps each action name to a handler that
 * takes the request parameters as a map and returns a JSON string. Users are looked up by
 * mobile_no, email or id. Failures return a bare "result" code: "-1" for wrong or conflicting
 * input and "-2" for a blocked user. createOrder records a "created" order and returns the plan's
 * parameters with a SHA-256 checksum of their JSON. saveSubscription accepts that order only once,
 * for its own user and amount and with a transaction id; it then marks the order "paid" and copies
 * the type and dates to the user.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in, account area: the table "users" (id, name, mobile_no, email, password,
 * user_avatar, discuss_notification, user_type, start_date, end_date, blocked, tokenid), payment
 * orders in "orders", saved subscriptions in "subscriptions"; avatars and the subscription plan
 * from data.json "avatars" and "subscriptionPlan". Users start unpaid (user_type "0"); only
 * saveSubscription of a created order, after a paid transaction, makes them "1".
 */
final class AccountActions {
    private AccountActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("loginUser", AccountActions::loginUser);
        actions.put("signupUser", AccountActions::signupUser);
        actions.put("getUserAvatars", AccountActions::getUserAvatars);
        actions.put("forgotPassword", AccountActions::forgotPassword);
        actions.put("socialUser", AccountActions::socialUser);
        actions.put("editProfile", AccountActions::editProfile);
        actions.put("createOrder", AccountActions::createOrder);
        actions.put("saveSubscription", AccountActions::saveSubscription);
    }

    /** {"result":"1","data":{id, name, mobile_no, email, user_avatar, discuss_notification, user_type, start_date, end_date}}. */
    static String userReply(JSONObject user) throws Exception {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"id", "name", "mobile_no", "email", "user_avatar",
                "discuss_notification", "user_type", "start_date", "end_date"}) {
            data.put(key, user.optString(key));
        }
        return new JSONObject().put("result", "1").put("data", data).toString();
    }

    static JSONObject newUser(Store store, String name, String mobile, String email, String password,
                              String avatar, String token) throws Exception {
        JSONObject user = new JSONObject()
                .put("id", String.valueOf(store.nextId("users")))
                .put("name", name).put("mobile_no", mobile).put("email", email)
                .put("password", password).put("user_avatar", avatar)
                .put("discuss_notification", "0").put("user_type", "0")
                .put("start_date", "").put("end_date", "")
                .put("blocked", "0").put("tokenid", token);
        store.table("users").put(user);
        return user;
    }

    private static String result(String value) throws Exception {
        return new JSONObject().put("result", value).toString();
    }

    /** {mobile_no, password, tokenid} -> "-1" wrong credentials, "-2" blocked, or the user. */
    static String loginUser(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "mobile_no", p.get("mobile_no"));
        if (user == null || !user.optString("password").equals(p.get("password"))) return result("-1");
        if ("1".equals(user.optString("blocked"))) return result("-2");
        user.put("tokenid", p.getOrDefault("tokenid", ""));
        return userReply(user);
    }

    /** {name, email, mobile_no, password, user_avatar, tokenid} -> "-1" if the mobile or email is taken, else the new user. */
    static String signupUser(Map<String, String> p, Store store) throws Exception {
        if (store.find("users", "mobile_no", p.get("mobile_no")) != null
                || store.find("users", "email", p.get("email")) != null) {
            return result("-1");
        }
        return userReply(newUser(store, p.get("name"), p.get("mobile_no"), p.get("email"),
                p.get("password"), p.get("user_avatar"), p.getOrDefault("tokenid", "")));
    }

    /** {} -> {"user_avatars":[{id, image}]}. */
    static String getUserAvatars(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("user_avatars", store.data().getJSONArray("avatars")).toString();
    }

    /** {mobile_no, email} -> "1" if a user has that mobile number, else "-1". */
    static String forgotPassword(Map<String, String> p, Store store) throws Exception {
        return result(store.find("users", "mobile_no", p.get("mobile_no")) == null ? "-1" : "1");
    }

    /** {name, email, tokenid} -> the user with that email, created on first sign-in; "-2" if blocked. */
    static String socialUser(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "email", p.get("email"));
        if (user == null) {
            user = newUser(store, p.get("name"), "", p.get("email"), "", "", p.getOrDefault("tokenid", ""));
        } else if ("1".equals(user.optString("blocked"))) {
            return result("-2");
        }
        user.put("tokenid", p.getOrDefault("tokenid", ""));
        return userReply(user);
    }

    /** {status "mobile", mobile_no, userid} or {status "avatar", user_avatar, userid} -> "1" or "-1". */
    static String editProfile(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "id", p.get("userid"));
        if (user == null) return result("-1");
        if ("mobile".equals(p.get("status"))) {
            JSONObject other = store.find("users", "mobile_no", p.get("mobile_no"));
            if (other != null && other != user) return result("-1");
            user.put("mobile_no", p.get("mobile_no"));
        } else if ("avatar".equals(p.get("status"))) {
            user.put("user_avatar", p.get("user_avatar"));
        } else {
            return result("-1");
        }
        return result("1");
    }

    /** {userid} -> {"paramList":{MID, ORDER_ID, CUST_ID, ..., CHECKSUM, VALIDITY, UNIT}}: a new order of the plan. */
    static String createOrder(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "id", p.get("userid"));
        if (user == null) return result("-1");
        JSONObject plan = store.data().getJSONObject("subscriptionPlan");
        String orderId = "ORDER" + store.nextId("orders");
        Map<String, String> params = new TreeMap<>();
        params.put("MID", plan.getString("mid"));
        params.put("ORDER_ID", orderId);
        params.put("CUST_ID", user.getString("id"));
        params.put("MOBILE_NO", user.optString("mobile_no"));
        params.put("EMAIL", user.optString("email"));
        params.put("INDUSTRY_TYPE_ID", plan.getString("industry_type_id"));
        params.put("CHANNEL_ID", plan.getString("channel_id"));
        params.put("TXN_AMOUNT", plan.getString("amount"));
        params.put("WEBSITE", plan.getString("website"));
        params.put("CALLBACK_URL", plan.getString("callback_url") + orderId);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String checksum = String.format("%064x", new BigInteger(1,
                digest.digest(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8))));
        JSONObject paramList = new JSONObject(params)
                .put("CHECKSUM", checksum)
                .put("VALIDITY", plan.getString("validity"))
                .put("UNIT", plan.getString("unit"));
        store.table("orders").put(new JSONObject().put("orderid", orderId).put("userid", user.getString("id"))
                .put("amount", plan.getString("amount")).put("status", "created"));
        return new JSONObject().put("paramList", paramList).toString();
    }

    /**
     * {userid, payment, orderid, txnid, user_type, start_date, end_date} -> bare "1" when the
     * order is the user's, unpaid, of that amount, and has a transaction id; the user then gets the
     * type and dates. Anything else -> "-1".
     */
    static String saveSubscription(Map<String, String> p, Store store) throws Exception {
        JSONObject user = store.find("users", "id", p.get("userid"));
        JSONObject order = store.find("orders", "orderid", p.get("orderid"));
        String txnId = p.get("txnid");
        if (user == null || order == null || !order.optString("userid").equals(p.get("userid"))
                || !"created".equals(order.optString("status"))
                || !order.optString("amount").equals(p.get("payment"))
                || txnId == null || txnId.isEmpty() || "null".equals(txnId)) {
            return "-1";
        }
        order.put("status", "paid").put("txnid", txnId);
        user.put("user_type", p.get("user_type"))
                .put("start_date", p.get("start_date"))
                .put("end_date", p.get("end_date"));
        JSONArray subscriptions = store.table("subscriptions");
        subscriptions.put(new JSONObject().put("userid", p.get("userid")).put("orderid", p.get("orderid"))
                .put("txnid", txnId).put("payment", p.get("payment"))
                .put("start_date", p.get("start_date")).put("end_date", p.get("end_date")));
        return "1";
    }
}
