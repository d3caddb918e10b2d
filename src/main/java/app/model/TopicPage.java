package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so every ReplyModel in items must also be serializable when a page is written out.
 */
public class TopicPage implements Serializable, d.a.b.d.b_2<ReplyModel> {

    public String id, slug, description, type, date;
    public ArrayList<ReplyModel> items;

    public TopicPage(String id, String title, String slug, String description, String authorImage,
                     String type, String date, ArrayList<ReplyModel> replies) {

        this.id = id;
        this.slug = slug;
        this.description = description;
        this.type = type;
        this.date = date;
        this.items = replies;
    }

    @Override
    public List<ReplyModel> a() {
        return items;
    }

    @Override
    public boolean b() {
        // Always false for every page.
        return false;
    }
}
