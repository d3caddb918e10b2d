/*
 * Lists the session user's discussions, each carrying its comments and their replies, and reloads
 * them when the user swipes. loadDiscusses follows a fixed sequence. It posts a start refresher
 * and sends the userid. The onError callback parses the reply into the shared discusses list, and
 * the fragment shows either the list or a message. Finally it posts a stop refresher.
 * onActivityResult patches one row in place when a comments screen returns, so that row is updated
 * without another request.
 */
package app.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.ProfileNewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.SessionManager;
import app.model.DiscussItem;
import app.model.TopicPage;
import app.model.ReplyModel;
import app.adapter.DiscussAdapter;
import app.data.ApiRequester;
import app.data.ResponseListener;

public class ProfileDiscussesFragment extends Fragment {
    public View rootView;
    public Context context;
    public SessionManager session;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public DiscussAdapter adapter;
    /**
     * Once a load finds items, the adapter holds this same list object. onActivityResult indexes
     * into it by row position.
     */
    public ArrayList<DiscussItem> discusses;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The comments screen opened from a row hands back that row's updated comments.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // -1 is the fallback when the extra is absent, and in that case nothing changes. A
            // returned position must still index discusses, because get throws if a reload has
            // since made the list shorter.
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // Only that row's comment list is replaced, and notifyItemChanged redraws just
                // that row rather than the whole list.
                discusses.get(position).comments = (ArrayList<TopicPage>) data.getSerializableExtra("comment_list");
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_discusses, container, false);
        context = getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);

        recyclerView = rootView.findViewById(R.id.rvDiscuss);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment's context is cast to Activity, so the fragment must be hosted by an
        // Activity or this throws ClassCastException.
        adapter = new DiscussAdapter(context, (Activity) context);
        discusses = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiscusses();
            }
        });
        loadDiscusses();
        return rootView;
    }

    public final void loadDiscusses() {
        // Queued on the view so the spinner and label change on the UI thread, even during
        // onCreateView.
        refreshLayout.post(new ProfileDiscussesStartRefresher(this));

        HashMap params = new HashMap<>();
        // If the session holds no userid, null is stored under the key.
        params.put("userid", session.getUserDetails().get("userid"));

        ApiRequester requester = new ApiRequester(context, "http://quizserver.example/mobileapp/getUserDiscuss", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                refreshLayout.post(new ProfileDiscussesStopRefresher(ProfileDiscussesFragment.this));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response);
            }

            @Override
            public void onError(String response) {
                try {
                    // Cleared before the reply is parsed, so a reply that is not JSON, or that
                    // lacks "discuss", still empties the list.
                    discusses.clear();
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray discussesArray = rootObject.getJSONArray("discuss");

                    for (int i = 0; i < discussesArray.length(); i++) {
                        JSONObject discussObject = discussesArray.getJSONObject(i);

                        ArrayList<TopicPage> comments = new ArrayList<>();
                        // Every discussion must carry a "comments" array, and every comment a
                        // "replies" array. Empty arrays are accepted, but a missing key throws and
                        // ends the entire parse.
                        JSONArray commentsArray = discussObject.getJSONArray("comments");

                        for (int j = 0; j < commentsArray.length(); j++) {
                            JSONObject commentObject = commentsArray.getJSONObject(j);
                            ArrayList<ReplyModel> replies = new ArrayList<>();

                            JSONArray repliesArray = commentObject.getJSONArray("replies");
                            for (int k = 0; k < repliesArray.length(); k++) {
                                JSONObject replyObject = repliesArray.getJSONObject(k);
                                // Replies are built first, so each TopicPage receives its finished
                                // reply list. Each DiscussItem likewise receives its finished
                                // comments.
                                replies.add(new ReplyModel(replyObject.getString("id"), replyObject.getString("userid"), replyObject.getString("user"), replyObject.getString("user_avatar"), replyObject.getString("comment_id"), replyObject.getString("reply"), replyObject.getString("date")));
                            }

                            comments.add(new TopicPage(commentObject.getString("id"), commentObject.getString("userid"), commentObject.getString("user"), commentObject.getString("user_avatar"), commentObject.getString("discuss_id"), commentObject.getString("comment"), commentObject.getString("date"), replies));
                        }

                        // Example: a discussion with two comments, holding one reply and zero
                        // replies, becomes one DiscussItem whose comments list holds two
                        // TopicPages with one ReplyModel and none.
                        DiscussItem discuss = new DiscussItem(discussObject.getString("id"), discussObject.getString("userid"), discussObject.getString("user"), discussObject.getString("user_avatar"), discussObject.getString("date"), discussObject.getString("question"), discussObject.getString("upvotes"), discussObject.getString("upvotebyme"), comments);
                        discusses.add(discuss);
                    }

                    // With zero discussions, the label shows the empty message and the adapter
                    // keeps its earlier data. Otherwise the label is hidden and the list is
                    // attached.
                    if (discusses.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        adapter.discussions = discusses;
                        recyclerView.setAdapter(adapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No discussions yet");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Runs after success and after a parse failure alike, so the rows redraw from the
                // current contents of discusses.
                adapter.notifyDataSetChanged();
                refreshLayout.post(new ProfileDiscussesStopRefresher(ProfileDiscussesFragment.this));
            }
        });
        requester.sendRequest();
    }
}
