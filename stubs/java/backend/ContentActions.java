package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Backend stand-in: categories, posts, videos and company pages, served from the data file.
 * getCategorySData answers the sub-categories of a category (rows of "categories" whose parent is
 * category_id), getPostList the posts of a category ("posts"), getVideoCategory the video
 * category tree ("videoCategories"), getVideoList the videos of a category ("videos") and
 * getFiles the HTML page of a type ("files"), as plain text.
 */
final class ContentActions {

    private ContentActions() {
    }

    static void register(Map<String, Action> actions) {
        actions.put("getCategorySData", ContentActions::getCategorySData);
        actions.put("getPostList", ContentActions::getPostList);
        actions.put("getVideoCategory", ContentActions::getVideoCategory);
        actions.put("getVideoList", ContentActions::getVideoList);
        actions.put("getFiles", ContentActions::getFiles);
    }

    /** {category_id} -> {"category":[{c_id, category, image, parent, menu, link}]}. */
    static String getCategorySData(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("category",
                rowsWhere(store.data().getJSONArray("categories"), "parent", p.get("category_id"))).toString();
    }

    /** {category} -> {"posts":[{post_title, post_description, post_description_2, post_description_3, pdf, post_url}]}. */
    static String getPostList(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("posts",
                rowsWhere(store.data().getJSONArray("posts"), "category", p.get("category"))).toString();
    }

    /** {} -> {"category":[{c_id, category, image, parent, childs:[...]}]}. */
    static String getVideoCategory(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("category", store.data().getJSONArray("videoCategories")).toString();
    }

    /** {category} -> {"videos":[{id, title, link}]}. */
    static String getVideoList(Map<String, String> p, Store store) throws Exception {
        return new JSONObject().put("videos",
                rowsWhere(store.data().getJSONArray("videos"), "category", p.get("category"))).toString();
    }

    /** {type} -> the page's HTML, or an empty page for an unknown type. */
    static String getFiles(Map<String, String> p, Store store) throws Exception {
        JSONObject file = rowsWhere(store.data().getJSONArray("files"), "type", p.get("type")).optJSONObject(0);
        return file == null ? "" : file.getString("html");
    }

    private static JSONArray rowsWhere(JSONArray rows, String field, String value) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(field).equals(value)) {
                found.put(row);
            }
        }
        return found;
    }
}
