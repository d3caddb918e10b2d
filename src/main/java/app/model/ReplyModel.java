/*
 * Plain holder for one reply. commentId ties it to the comment it answers, and the seven strings
 * are set once, in constructor argument order.
 */
package app.model;

import java.io.Serializable;

/**
 * One reply to a comment; Serializable because it travels inside TopicPage.
 */
public class ReplyModel implements Serializable {

    public String id, userId, name, avatar, commentId, reply, date;

    public ReplyModel(String id, String userId, String name, String avatar, String commentId, String reply,
                      String date) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
        this.commentId = commentId;
        this.reply = reply;
        this.date = date;
    }
}
