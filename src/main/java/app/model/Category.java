package app.model;

import java.io.Serializable;

/**
 * Serializable holder for a category's code, title and url; the id argument is not kept.
 */
public class Category implements Serializable {

    public String code, title, url;

    public Category(String id, String code, String title, String url) {
        this.code = code;
        this.title = title;
        this.url = url;
    }
}
