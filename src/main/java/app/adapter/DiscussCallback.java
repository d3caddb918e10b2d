/*
 * Turns the server's answer to a single-discussion request from NotificationAdapter into a
 * CommentReplyActivity launch. The callback shares the adapter's context and progress dialog: the
 * adapter shows the dialog before sending the request, and both callbacks here dismiss it. The
 * structured payload is read in onError. There, a result of "1" is unpacked into TopicPage
 * objects, each holding its own ReplyModel list, and passed with the discussion's header fields as
 * intent extras. onSuccess only shows the raw response text.
 */
package app.adapter;

import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import app.data.ResponseListener;
import app.model.ReplyModel;
import app.model.TopicPage;
import math.tricks.shortcuts.activity.CommentReplyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussCallback implements ResponseListener {

    /**
     * Kept so the callback can reach the adapter's context for toasts and activity starts, and its
     * progressDialog, which every path must dismiss.
     */
    public final NotificationAdapter adapter;

    public DiscussCallback(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String response) {
        adapter.progressDialog.dismiss();
        Toast.makeText(adapter.context, response, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject res = new JSONObject(response);
            // The "result" field picks the branch: "0" shows the unavailable toast, "1" carries
            // data, and any other value gets the generic message.
            if (res.getString("result").equals("0")) {
                Toast.makeText(adapter.context, "Discuss is not available.", Toast.LENGTH_SHORT).show();
            } else if (res.getString("result").equals("1")) {
                JSONArray discussArray = res.getJSONArray("discuss");
                // Only the first element of "discuss" is used. An empty array throws
                // JSONException, which is caught below, so nothing opens and no toast is shown.
                JSONObject discuss = discussArray.getJSONObject(0);
                ArrayList<TopicPage> topicPages = new ArrayList<>();
                JSONArray pageArray = discuss.getJSONArray("comments");
                // Each comment becomes a TopicPage that carries its own reply list, so the next
                // screen gets the whole thread in one extra.
                for (int i = 0; i < pageArray.length(); i++) {
                    JSONObject comment = pageArray.getJSONObject(i);
                    ArrayList<ReplyModel> replyList = new ArrayList<>();
                    JSONArray replyArray = comment.getJSONArray("replies");
                    for (int j = 0; j < replyArray.length(); j++) {
                        JSONObject reply = replyArray.getJSONObject(j);
                        replyList.add(new ReplyModel(reply.getString("id"), reply.getString("userid"), reply.getString("user"), reply.getString("user_avatar"), reply.getString("comment_id"), reply.getString("reply"), reply.getString("date")));
                    }
                    topicPages.add(new TopicPage(comment.getString("id"), comment.getString("userid"), comment.getString("user"), comment.getString("user_avatar"), comment.getString("discuss_id"), comment.getString("comment"), comment.getString("date"), replyList));
                }
                Intent commentIntent = new Intent(adapter.context, CommentReplyActivity.class);
                commentIntent.putExtra("from", "single");
                commentIntent.putExtra("position", "-1");
                commentIntent.putExtra("discuss_id", discuss.getString("id"));
                commentIntent.putExtra("name", discuss.getString("user"));
                commentIntent.putExtra("avatar", discuss.getString("user_avatar"));
                commentIntent.putExtra("date", discuss.getString("date"));
                commentIntent.putExtra("question", discuss.getString("question"));
                // This resolves to the Serializable overload of putExtra, since ArrayList is
                // Serializable. TopicPage and ReplyModel must therefore be serializable for the
                // extra to be written.
                commentIntent.putExtra("comment_list", topicPages);
                adapter.context.startActivity(commentIntent);
            } else {
                Toast.makeText(adapter.context, "Something went wrong.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try so the dialog closes whether the parse succeeded, threw, or met an
        // unexpected result.
        adapter.progressDialog.dismiss();
    }
}
