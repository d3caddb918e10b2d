/*
 * Fields-only holder with no constructor. Each field is assigned one by one, and any left unset
 * stays null.
 */
package app.model;

/**
 * One notification of the list; type picks the row title and the tap target, and only the
 * fields of that type are filled.
 */
public class NotificationItem {

    public String date, type, message, title, videoTitle, postTitle, name, subType, accessType, videoLink,
            postId, categoryId, url, linkedPostId, linkedCategoryId, quizCategoryId, examCategoryId,
            mockCategoryId, discussId;
}
