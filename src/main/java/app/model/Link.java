package app.model;

/**
 * Plain pair of public Strings that callers can reassign after construction.
 */
public class Link {

    public String key, value;

    public Link(String figuretitle, String figureurl, String url) {
        this.key = figureurl;
        this.value = url;
    }
}
