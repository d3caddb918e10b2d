/*
 * One discussion entry that acts as an expandable parent row whose children are its replies;
 * userId and discussId are taken but not stored.
 */
package app.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicPage implements Serializable, Parent<ReplyModel> {

    public String id, slug, description, type, date;
    public ArrayList<ReplyModel> items;

    public TopicPage(String id, String userId, String slug, String description, String discussId,
                     String type, String date, ArrayList<ReplyModel> replies) {

        this.id = id;
        this.slug = slug;
        this.description = description;
        this.type = type;
        this.date = date;
        this.items = replies;
    }

    @Override
    public List<ReplyModel> getChildList() {
        // Returns the list itself, so changes to items show in the expanded rows.
        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every page starts collapsed.
        return false;
    }
}
