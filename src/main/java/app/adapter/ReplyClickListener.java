/*
 * Handles the send button of the reply dialog that CommentAdapter opens. It reads the typed text
 * from the adapter's replyInput and shows a toast when the text is empty. Otherwise it closes the
 * dialog and posts the reply, with the user id, comment id and text, through ApiRequester. The
 * result goes to ReplySubmitListener together with the reply list and parent position.
 */
package app.adapter;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import app.callbacks.ReplySubmitListener;
import app.data.ApiRequester;
import app.model.ReplyModel;
import common.util.RequestParams;
import math.tricks.shortcuts.activity.CommentReplyActivity;

public class ReplyClickListener implements View.OnClickListener {
    public final CommentAdapter adapter;
    public final String commentId;
    public final List<ReplyModel> replies;
    public final int position;

    public ReplyClickListener(CommentAdapter adapter, String commentId, List<ReplyModel> replies, int position) {
        this.adapter = adapter;
        this.commentId = commentId;
        this.replies = replies;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String replyContent = this.adapter.replyInput.getText().toString();
        if (!replyContent.isEmpty()) {
            // The request is only sent while the dialog is still showing, so a second tap after it
            // has closed sends nothing.
            if (this.adapter.replyDialog.isShowing()) {
                this.adapter.replyDialog.cancel();
                // The adapter's context must be a CommentReplyActivity, whose progress dialog,
                // session manager and context feed the request.
                CommentReplyActivity activity = (CommentReplyActivity) this.adapter.context;
                HashMap map = RequestParams.createParams(activity.progressDialog);
                RequestParams.putSessionValue(activity.sessionManager, "userid", map, "userid");
                map.put("comment_id", this.commentId);
                map.put("reply", replyContent);
                new ApiRequester(activity.context, "http://media.example/mobileapp/submitReply", map,
                        new ReplySubmitListener(activity, replyContent, this.commentId, this.replies, this.position)).sendRequest();
            }
            return;
        }
        // The duration value 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.adapter.context, "Please write a reply message", 1).show();
    }
}
