package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable topic with a name, its questions held as subtopics, and a count passed in
 * separately from the list size.
 */
public class Topic implements Serializable {

    public String name;
    public ArrayList<Question> subtopics;
    public int count;

    public Topic(String name, ArrayList<Question> questions, int count) {
        this.name = name;
        this.subtopics = questions;
        this.count = count;
    }
}
