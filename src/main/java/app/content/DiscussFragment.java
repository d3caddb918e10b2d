/*
 * Shows a paged list of discussion questions with their comments and replies, and lets a logged-in
 * user post a new question. loadDiscuss is the single fetch path: view creation, swipe refresh and
 * the refresh button call it with "new", and reaching the bottom of the scroll view calls it with
 * "more". discussList is the same list object the adapter reads, so the fetch callback,
 * SendDiscussCallback and onActivityResult change rows by editing it and then notifying the
 * adapter. SendDiscussClickListener, SendDiscussCallback and StopRefreshTask read this fragment's
 * public fields, so onCreateView must have assigned them before those run.
 */
package app.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.DiscussAdapter;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.DiscussItem;
import app.model.ReplyModel;
import app.model.TopicPage;
import common.dialog.DialogUtil;
import com.google.android.gms.ads.AdRequest;
import androidx.appcompat.app.AlertDialog;

public class DiscussFragment extends Fragment {

    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public Notifier messageHelper;
    public RelativeLayout rootLayout;
    public AppCompatTextView errorText;
    public ProgressBar progressBar;
    /**
     * Same object as discussAdapter.discussions, so adding, clearing or replacing items here
     * changes what the adapter shows once it is notified.
     */
    public ArrayList<DiscussItem> discussList;
    public DiscussAdapter discussAdapter;
    public NestedScrollView nestedScroll;
    /**
     * Reset to 0 on "new", advanced by the number of items of each page, and advanced by 1
     * after a question is posted.
     */
    public int offset = 0;
    /**
     * Set before a "more" request and cleared when its response or error arrives.
     */
    public boolean loadingMore = false;
    public FloatingActionButton discussFab, refreshFab;
    /**
     * This dialog and questionEdit are rebuilt on each tap of the discuss button, and
     * SendDiscussClickListener reads both when Send is tapped.
     */
    public AlertDialog sendDialog;
    public AppCompatEditText questionEdit;
    public View rootView;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public AdView adView;

    /**
     * Builds a fresh ad request and loads it into the fragment's banner; it is called on every
     * scroll change and on each refresh, so the banner reloads often.
     */
    public static void loadAd(DiscussFragment discussFragment) {
        AdRequest adRequest = new AdRequest.Builder().build();
        discussFragment.adView.loadAd(adRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 100, RESULT_OK and a position extra updates a row; the
        // extra defaults to -1 when absent, which skips the update.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    Log.e("response", "dsd");
                    // Replaces that discussion's comments with the list sent back, then redraws
                    // only that row.
                    discussList.get(position).comments = (ArrayList<TopicPage>) data.getSerializableExtra("comment_list");
                    discussAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_discuss, container, false);
        context = getContext();
        progressDialog = DialogUtil.createProgressDialog(context);
        adView = rootView.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        rootLayout = rootView.findViewById(R.id.rlRoot);
        messageHelper = new Notifier();
        session = new SessionManager(context);
        discussFab = (FloatingActionButton) rootView.findViewById(R.id.fabDiscuss);
        refreshFab = (FloatingActionButton) rootView.findViewById(R.id.fabRefresh);
        errorText = (AppCompatTextView) rootView.findViewById(R.id.errorTextView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        nestedScroll = (NestedScrollView) rootView.findViewById(R.id.nestedScroll);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvDiscuss);
        // The outer NestedScrollView does the scrolling, so paging is driven by its listener below
        // rather than by the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        discussList = new ArrayList<>();
        // The cast requires the host activity to be a HomeActivity; any other host throws
        // ClassCastException here.
        discussAdapter = new DiscussAdapter(this.context, (HomeActivity) context);
        discussAdapter.discussions = discussList;
        recyclerView.setAdapter(discussAdapter);

        discussFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get a dialog with a question field; anyone else is sent to
                // SocialLoginActivity with the menu extra set to "discuss".
                if (session.isLoggedIn()) {
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_send_discuss, null);
                    questionEdit = (AppCompatEditText) dialogView.findViewById(R.id.etQuestion);
                    AppCompatButton btnSend = (AppCompatButton) dialogView.findViewById(R.id.btnSend);
                    // The listener reads questionEdit and sendDialog from this fragment, and both
                    // are assigned before the dialog is shown.
                    btnSend.setOnClickListener(new SendDiscussClickListener(DiscussFragment.this));
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setView(dialogView);
                    sendDialog = alertBuilder.create();
                    sendDialog.show();
                } else {
                    Intent i = new Intent(context, SocialLoginActivity.class);
                    i.putExtra("menu", "discuss");
                    startActivity(i);
                }
            }
        });

        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                loadAd(DiscussFragment.this);
                // The last child of the scroll view is its content; getChildAt returns null for an
                // out-of-range index, so a scroll view with no children is skipped.
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                    // The bottom is reached when y is at least the content height minus the
                    // viewport height; for example, 3000 px of content in a 1200 px viewport
                    // triggers at y >= 1800.
                    if (y >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                        // Only downward scrolls load more, and loadingMore blocks a second request
                        // while one is in flight, because the bottom condition stays true over
                        // several scroll events.
                        if (y > oldy) {
                            if (!loadingMore) {
                                loadingMore = true;
                                loadDiscuss("more");
                            }
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDiscuss("new");
                loadAd(DiscussFragment.this);
            }
        });

        refreshFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAd(DiscussFragment.this);
                loadDiscuss("new");
            }
        });

        // Initial fetch of the first page when the view is created.
        loadDiscuss("new");
        return rootView;
    }

    /**
     * "new" restarts at offset 0 with an empty list, and "more" appends the next page at the
     * current offset. The end of a "more" request releases loadingMore.
     */
    public final void loadDiscuss(final String action) {
        // Clearing and notifying before the request empties the list on screen while the first
        // page loads; any action other than "new" keeps both offset and items.
        if (action.equals("new")) {
            offset = 0;
            discussList.clear();
            discussAdapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap submitData = new HashMap<>();
        // userid comes from the stored session details, and offset is sent as a decimal string.
        submitData.put("userid", session.getUserDetails().get("userid"));
        submitData.put("offset", String.valueOf(offset));
        // The body returned by the server arrives in onError and is parsed as JSON; onSuccess gets
        // a plain message, which is shown in errorText.
        ApiRequester apiRequester = new ApiRequester(context, "https://api.example/mobileapp/getAllDiscuss", submitData, new ResponseListener() {
            @Override
            public void onError(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Each discussion holds a comments array and each comment holds a replies
                    // array; every key read here must be present, because JSONObject throws
                    // JSONException for a missing one and parsing ends in the catch below.
                    JSONArray jDiscuss = jsonObject.getJSONArray("discuss");
                    for (int i = 0; i < jDiscuss.length(); i++) {
                        JSONObject jItem = jDiscuss.getJSONObject(i);
                        ArrayList<TopicPage> comments = new ArrayList<>();
                        JSONArray jComment = jItem.getJSONArray("comments");
                        for (int j = 0; j < jComment.length(); j++) {
                            JSONObject jComm = jComment.getJSONObject(j);
                            ArrayList<ReplyModel> replyList = new ArrayList<>();
                            JSONArray replies = jComm.getJSONArray("replies");
                            for (int k = 0; k < replies.length(); k++) {
                                JSONObject jReply = replies.getJSONObject(k);
                                ReplyModel replyModel = new ReplyModel(
                                        jReply.getString("id"),
                                        jReply.getString("userid"),
                                        jReply.getString("user"),
                                        jReply.getString("user_avatar"),
                                        jReply.getString("comment_id"),
                                        jReply.getString("reply"),
                                        jReply.getString("date")
                                );
                                replyList.add(replyModel);
                            }
                            TopicPage commentItem = new TopicPage(
                                    jComm.getString("id"),
                                    jComm.getString("userid"),
                                    jComm.getString("user"),
                                    jComm.getString("user_avatar"),
                                    jComm.getString("discuss_id"),
                                    jComm.getString("comment"),
                                    jComm.getString("date"),
                                    replyList
                            );
                            comments.add(commentItem);
                        }
                        DiscussItem discussItem = new DiscussItem(
                                jItem.getString("id"),
                                jItem.getString("userid"),
                                jItem.getString("user"),
                                jItem.getString("user_avatar"),
                                jItem.getString("date"),
                                jItem.getString("question"),
                                jItem.getString("upvotes"),
                                jItem.getString("upvotebyme"),
                                comments
                        );
                        discussList.add(discussItem);
                    }

                    // The list is shown when it holds any item; only this page's rows are
                    // notified, and offset moves on by them.
                    if (discussList.size() > 0) {
                        discussAdapter.discussions = discussList;
                        // This page's rows are the last jDiscuss.length() entries; for example, 10
                        // items held plus a page of 5 gives a size of 15, so rows 10 to 14 are
                        // inserted and offset goes from 10 to 15.
                        discussAdapter.notifyItemRangeInserted(discussList.size() - jDiscuss.length(), jDiscuss.length());
                        offset += jDiscuss.length();
                        recyclerView.setVisibility(View.VISIBLE);
                        errorText.setVisibility(View.GONE);
                    } else {
                        // Reached only when nothing is held at all, so an empty "more" page leaves
                        // the existing list showing.
                        recyclerView.setVisibility(View.GONE);
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("No discussions yet");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so loadingMore is released even when parsing fails and
                // scrolling can trigger the next request.
                if (action.equals("more")) {
                    loadingMore = false;
                }
                progressBar.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    // Stopping the spinner is posted to the refresh layout's queue through
                    // StopRefreshTask rather than done inline.
                    refreshLayout.post(new StopRefreshTask(DiscussFragment.this));
                }
            }

            @Override
            public void onSuccess(String message) {
                // Shows the message over whatever list is present and leaves the list's visibility
                // unchanged.
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
                // Same cleanup as the parsing path, so a failed "more" request never leaves paging
                // blocked.
                if (action.equals("more")) {
                    loadingMore = false;
                }
                progressBar.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.post(new StopRefreshTask(DiscussFragment.this));
                }
            }
        });
        apiRequester.sendRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
