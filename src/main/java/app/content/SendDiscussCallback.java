/*
 * Handles the server reply to a discussion question posted from DiscussFragment. The JSON body
 * arrives in onError: when its result is "1", a new DiscussItem built from the session user and
 * the posted question goes to the top of the fragment's list, and any other result shows a retry
 * snackbar. onSuccess only shows the given message. Both paths dismiss the fragment's
 * progressDialog.
 */
package app.content;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;
import app.model.DiscussItem;
import app.model.TopicPage;

public class SendDiscussCallback implements ResponseListener {
    public final DiscussFragment fragment;
    public final String query;

    public SendDiscussCallback(DiscussFragment discussFragment, String question) {
        fragment = discussFragment;
        query = question;
    }

    @Override
    public void onError(String message) {
        try {
            JSONObject jResponse = new JSONObject(message);
            if (jResponse.getString("result").equals("1")) {
                // Only id and date come from the server; upvotes start at "0", upvotebyme is the
                // string "null", and comments start empty.
                DiscussItem discussItem = new DiscussItem(
                        jResponse.getString("id"),
                        (String) fragment.session.getUserDetails().get("userid"),
                        (String) fragment.session.getUserDetails().get("name"),
                        (String) fragment.session.getUserDetails().get("user_avatar"),
                        jResponse.getString("date"),
                        query,
                        "0",
                        "null",
                        new ArrayList<TopicPage>()
                );
                fragment.discussList.add(0, discussItem);
                fragment.discussAdapter.discussions = fragment.discussList;
                fragment.discussAdapter.notifyItemInserted(0);
                // Adding 1 keeps offset equal to the number of rows held, matching what each
                // loaded page adds.
                fragment.offset = fragment.offset + 1;
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.errorText.setVisibility(View.GONE);
                fragment.messageHelper.showSnackbar(fragment.rootLayout, "Successfully submit discuss query");
            } else {
                fragment.messageHelper.showSnackbar(fragment.rootLayout, "Error come. Please try again.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String message) {
        fragment.progressDialog.dismiss();
        fragment.messageHelper.showSnackbar(fragment.rootLayout, message);
    }
}
