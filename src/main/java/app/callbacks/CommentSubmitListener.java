/*
 * Handles the server reply to a new comment. onError parses the JSON body and, when "result" is
 * "1", builds a TopicPage from the returned id and date plus the signed-in user's details, places
 * it at the top of the activity's comment list and refreshes the list view. onSuccess only closes
 * the progress dialog and shows the raw response. Both paths read and write the
 * CommentReplyActivity's public fields, so its session manager, messenger, list, adapter and
 * dialog must exist before the request is sent.
 */
package app.callbacks;

import app.adapter.CommentAdapter;
import app.data.ResponseListener;
import app.model.TopicPage;

import java.util.ArrayList;

import math.tricks.shortcuts.activity.CommentReplyActivity;

import org.json.JSONException;
import org.json.JSONObject;

// This class is used for comment submit requests
public class CommentSubmitListener implements ResponseListener {

    private final CommentReplyActivity activity;
    /**
     * The text the user submitted, kept here because the edit box is cleared before the model is
     * built.
     */
    private final String commentText;

    // Constructor
    public CommentSubmitListener(CommentReplyActivity activity, String commentText) {
        this.activity = activity;
        this.commentText = commentText;
    }

    @Override
    public void onError(String response) {
        JSONObject object;
        try {
            object = new JSONObject(response);

            if (object.getString("result").equals("1")) {
                activity.commentEditText.setText("");

                // Add Comment
                TopicPage commentModel = new TopicPage(object.getString("id"),
                        activity.sessionManager.getUserDetails().get("userid"),
                        activity.sessionManager.getUserDetails().get("name"),
                        activity.sessionManager.getUserDetails().get("user_avatar"),
                        activity.getIntent().getStringExtra("discuss_id"),
                        commentText, object.getString("date"), new ArrayList<>());
                activity.commentList.add(0, commentModel);

                // A size of 1 after the insert means the list was empty before, so no adapter may
                // exist yet and one is created here; with earlier comments present, the existing
                // adapter is told that a parent row appeared at index 0.
                if (activity.commentList.size() == 1) {
                    // Set CommentAdapter
                    activity.commentAdapter = new CommentAdapter(activity.context, activity.commentList);
                    activity.commentsList.setAdapter(activity.commentAdapter);
                } else {
                    activity.commentAdapter.notifyParentInserted(0);
                }

                // Show snack messenger
                activity.messenger.showSnackbar(activity.rootLayout, "Successfully submit comment");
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
