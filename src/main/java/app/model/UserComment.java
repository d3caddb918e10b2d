/*
 * Plain holder for one of the user's comments shown with its discussion. question holds the
 * discussion's text, and all fields are set in constructor argument order.
 */
package app.model;

/**
 * One comment of the user with the discussion it belongs to; date is the discussion's date and
 * commentDate the comment's.
 */
public class UserComment {

    public String id, comment, commentDate, question, date, userName, userImage;

    public UserComment(String id, String comment, String commentDate, String question, String date,
                       String userName, String userImage) {
        this.id = id;
        this.comment = comment;
        this.commentDate = commentDate;
        this.question = question;
        this.date = date;
        this.userName = userName;
        this.userImage = userImage;
    }
}
