package app.model;

import org.json.JSONArray;

/**
 * An exam with id, name and JSON options; description receives the image argument and parent is
 * dropped.
 */
public class Exam {

    public String id, name, description;
    public JSONArray options;

    public Exam(String id, String name, String image, String parent, JSONArray options) {
        this.id = id;
        this.name = name;
        this.description = image;
        this.options = options;
    }
}
