/*
 * Plain holder for one discussion question and its comment list. Every value, upvoteCount
 * included, stays a string as given, and comments keeps the very list the caller passed.
 */
package app.model;

import java.util.ArrayList;

/**
 * One discussion question; userUpvote is "null" when the user has not upvoted it.
 */
public class DiscussItem {

    public String id, userId, name, avatar, date, question, upvoteCount, userUpvote;
    public ArrayList<TopicPage> comments;

    public DiscussItem(String id, String userId, String name, String avatar, String date, String question,
                       String upvoteCount, String userUpvote, ArrayList<TopicPage> comments) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.date = date;
        this.question = question;
        this.upvoteCount = upvoteCount;
        this.userUpvote = userUpvote;
        this.comments = comments;
    }
}
