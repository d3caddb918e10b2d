/*
 * Plain holder for one post, set once through the constructor. The three description parts are
 * kept apart, in argument order, exactly as given.
 */
package app.model;

/**
 * One post of a post list; pdf and url may be empty.
 */
public class PostItem {

    public String title, description1, description2, description3, pdf, url;

    public PostItem(String title, String description1, String description2, String description3, String pdf,
                    String url) {
        this.title = title;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.pdf = pdf;
        this.url = url;
    }
}
