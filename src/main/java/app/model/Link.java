package app.model;

/**
 * A pair whose key is the title and whose value is the url.
 */
public class Link {

    public String key, value;

    public Link(String id, String title, String url) {
        this.key = title;
        this.value = url;
    }
}
