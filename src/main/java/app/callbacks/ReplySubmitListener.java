/*
 * Handles the server reply to a new reply under a comment. onError parses the JSON and, when
 * "result" is "1", builds a ReplyModel from the returned id and date and the signed-in user's
 * details. It inserts the reply first in that comment's reply list, updates the expandable adapter
 * and expands the comment. onSuccess only shows the response, and both dismiss the progress
 * dialog.
 */
package app.callbacks;

import app.data.ResponseListener;
import app.model.ReplyModel;

import java.util.List;

import math.tricks.shortcuts.activity.CommentReplyActivity;

import org.json.JSONException;
import org.json.JSONObject;

// This class is used for reply submit requests
public class ReplySubmitListener implements ResponseListener {

    private final CommentReplyActivity activity;
    /**
     * The reply list of the parent comment at position; the new reply is added to it directly, so
     * it must be the same list the adapter shows for that parent.
     */
    private final List replies;
    private final int position;
    private final String replyText, commentId;

    // Constructor
    public ReplySubmitListener(CommentReplyActivity activity, String replyText, String commentId,
                               List replies, int position) {
        this.activity = activity;
        this.replyText = replyText;
        this.commentId = commentId;
        this.replies = replies;
        this.position = position;
    }

    @Override
    public void onError(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);

            if (object.getString("result").equals("1")) {
                // Add Reply
                ReplyModel replyModel = new ReplyModel(object.getString("id"),
                        activity.sessionManager.getUserDetails().get("userid"),
                        activity.sessionManager.getUserDetails().get("name"),
                        activity.sessionManager.getUserDetails().get("user_avatar"),
                        commentId, replyText, object.getString("date"));
                replies.add(0, replyModel);
                // The list is changed before the adapter is notified, with child index 0 matching
                // the add(0, …) above; the parent row is then refreshed, and expandParent
                // afterwards opens the comment so the new reply is visible.
                activity.commentAdapter.notifyChildInserted(position, 0);
                activity.commentAdapter.notifyParentChanged(position);

                // Show snack messenger
                activity.messenger.showSnackbar(activity.rootLayout, "Successfully submit reply");

                activity.commentAdapter.expandParent(position);
            } else {
                // Show snack messenger
                activity.messenger.showSnackbar(activity.rootLayout, "Error come. Please try again.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dismiss dialog
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {

        // Dismiss dialog
        activity.progressDialog.dismiss();

        activity.messenger.showSnackbar(activity.rootLayout, response);
    }
}
