/*
 * Plain holder for one category tile, built in a single constructor call. The menu argument is
 * stored in type, link in url, and childs is kept as the raw JSON array.
 */
package app.model;

import org.json.JSONArray;

/**
 * A category tile; type holds the menu code ("2" post, "3" quiz, "4" exam, "5" mock) and
 * childs the sub-categories (null for a leaf).
 */
public class Category2 {

    public String id, title, image, parent, type, url;
    public JSONArray childs;

    public Category2(String id, String title, String image, String parent, String menu, String link,
                     JSONArray childs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.parent = parent;
        this.type = menu;
        this.url = link;
        this.childs = childs;
    }
}
