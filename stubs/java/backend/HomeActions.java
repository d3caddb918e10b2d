package backend;

import org.json.JSONObject;

import java.util.Map;

/**
 * Backend stand-in: start-up and home. checkVersion answers the splash screen with a bare
 * integer: -1 for a blocked user (users row with blocked "1"), else the latest version code of
 * the data file (key "versionCode"). getHomeData and getBonusApps serve the home sections and the
 * bonus apps of the data file (keys "homeSections", "bonusApps").
 */
final class HomeActions {

    private HomeActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("checkVersion", HomeActions::checkVersion);
        actions.put("getHomeData", HomeActions::getHomeData);
        actions.put("getBonusApps", HomeActions::getBonusApps);
    }

    /** {userid} -> "-1" (blocked) or the latest version code. */
    static String checkVersion(Map<String, String> p, Store store) {
        JSONObject user = store.find("users", "id", p.get("userid"));
        if (user != null && "1".equals(user.optString("blocked"))) return "-1";
        return String.valueOf(store.data().optInt("versionCode", 1));
    }

    /** {} -> {"category":[{c_id, category, image, parent, menu, link, childs:[...]}]}. */
    static String getHomeData(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("category", store.data().getJSONArray("homeSections")).toString();
    }

    /** {} -> {"bonus_apps":[{id, image, title, link}]}. */
    static String getBonusApps(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("bonus_apps", store.data().getJSONArray("bonusApps")).toString();
    }
}
