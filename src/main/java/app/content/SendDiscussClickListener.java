/*
 * Handles the Send button of the question dialog. An empty question shows a snackbar and keeps the
 * dialog open; otherwise the dialog is cancelled and the question is posted with the session
 * userid, and SendDiscussCallback handles the reply.
 */
package app.content;

import android.view.View;

import java.util.HashMap;

import app.data.ApiRequester;
import common.util.RequestParams;

public class SendDiscussClickListener implements View.OnClickListener {
    public final DiscussFragment fragment;

    public SendDiscussClickListener(DiscussFragment discussFragment) {
        fragment = discussFragment;
    }

    @Override
    public void onClick(View view) {
        String question = fragment.questionEdit.getText().toString();
        if (!question.isEmpty()) {
            // A tap that arrives after the dialog was cancelled sends nothing, so each dialog
            // posts at most once.
            if (fragment.sendDialog.isShowing()) {
                fragment.sendDialog.cancel();
                HashMap formData = RequestParams.createParams(fragment.progressDialog);
                RequestParams.putSessionValue(fragment.session, "userid", formData, "userid");
                formData.put("question", question);
                ApiRequester apiRequester = new ApiRequester(fragment.context,
                        "https://api.example/mobileapp/submitDiscuss", formData, new SendDiscussCallback(fragment, question));
                apiRequester.sendRequest();
            }
        } else {
            fragment.messageHelper.showSnackbar(fragment.rootLayout, "Please write a discuss query");
        }
    }
}
