/*
 * Lists the comments of the user whose id is stored in the session, and reloads them when the user
 * swipes. Each load first posts ProfileCommentsStartRefresher to hide the label and show the
 * spinner. It then sends the userid and handles the reply. The onError callback parses the JSON
 * into the shared comments list and shows either the list or a message. The onSuccess callback
 * shows the raw response in the label. Every path ends by posting ProfileCommentsStopRefresher.
 */
package app.content;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.SessionManager;
import app.model.UserComment;
import app.adapter.CommentAdapter2;
import app.data.ApiRequester;
import app.data.ResponseListener;

public class ProfileCommentsFragment extends Fragment {
    public View rootView;
    public Context context;
    public SessionManager session;

    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorText;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public CommentAdapter2 adapter;
    /**
     * After the first nonempty load, the adapter holds this same list object, so clearing it also
     * empties the adapter's data.
     */
    public ArrayList<UserComment> comments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_comments, container, false);
        context = getContext();
        RelativeLayout rlRoot = rootView.findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        errorText = rootView.findViewById(R.id.errorTextView);

        recyclerView = rootView.findViewById(R.id.rvComments);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommentAdapter2(context);
        comments = new ArrayList<>();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });
        loadComments();

        return rootView;
    }

    public final void loadComments() {
        // Posting queues the change on the view's UI-thread queue. It then runs even when
        // loadComments is called from onCreateView before the layout is attached.
        refreshLayout.post(new ProfileCommentsStartRefresher(this));

        HashMap params = new HashMap<>();
        // The id is read from the session on every load. If the session has no userid entry, null
        // is stored under the key.
        params.put("userid", session.getUserDetails().get("userid"));

        ApiRequester requester = new ApiRequester(context, "http://quizserver.example/mobileapp/getUserComment", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                refreshLayout.post(new ProfileCommentsStopRefresher(ProfileCommentsFragment.this));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(response);
            }

            @Override
            public void onError(String response) {
                try {
                    // Cleared before parsing, so a reply that fails to parse leaves only the
                    // comments read before the error.
                    comments.clear();
                    JSONObject rootObject = new JSONObject(response);
                    JSONArray commentsArray = rootObject.getJSONArray("comments");

                    for (int i = 0; i < commentsArray.length(); i++) {
                        JSONObject commentObject = commentsArray.getJSONObject(i);
                        // All seven keys are required. getString throws on a missing one, and the
                        // catch ends the whole parse.
                        UserComment comment = new UserComment(commentObject.getString("id"), commentObject.getString("comment"), commentObject.getString("date"), commentObject.getString("question"), commentObject.getString("discuss_date"), commentObject.getString("name"), commentObject.getString("user_avatar"));
                        comments.add(comment);
                    }

                    // With an empty array, the label shows the no-comments message and the adapter
                    // is left untouched. With items, the label is hidden and the list is attached.
                    if (comments.size() > 0) {
                        errorText.setVisibility(View.GONE);
                        adapter.comments = comments;
                        recyclerView.setAdapter(adapter);
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No Comment given by you");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Something went wrong.");
                }
                // Reached after both the parse and the catch, so a cleared or partly filled list
                // is redrawn either way.
                adapter.notifyDataSetChanged();
                refreshLayout.post(new ProfileCommentsStopRefresher(ProfileCommentsFragment.this));
            }
        });
        requester.sendRequest();
    }
}
