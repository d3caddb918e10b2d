package app.model;

import java.io.Serializable;

/**
 * Serializable with only String fields, so nothing else is needed to serialize it.
 */
public class Category implements Serializable {

    public String code, title, url;

    public Category(String title, String code, String description, String url) {
        this.code = code;
        this.title = description;
        this.url = url;
    }
}
