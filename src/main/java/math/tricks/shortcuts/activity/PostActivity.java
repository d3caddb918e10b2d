/*
 * Shows a refreshable list of posts for one category, but only after an access check. onCreate
 * sets up the toolbar and views, then calls canOpen, which checks the session's user details and
 * calls isSubscriptionExpired. A refused user gets a toast and the activity finishes before any
 * request is sent. Both the first load and every swipe-to-refresh go through loadPosts, which
 * rebuilds the shared posts list that the adapter displays.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.adapter.PostAdapter;
import app.callbacks.PostRefreshRunnable;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.PostItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the posts of the "category" extra, titled by "category_name"; a row opens the post. Paid
 * content ("type" other than "0" / "free") opens only with a paid, unexpired subscription.
 */
public class PostActivity extends AppCompatActivity {

    public Context context;
    public ProgressDialog progressDialog;
    public SessionManager sessionManager;
    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorTextView;
    public RecyclerView recyclerView;
    public PostAdapter postAdapter;
    /**
     * Owned here and handed to the adapter by reference; loadPosts clears and refills it on every
     * load.
     */
    public ArrayList<PostItem> posts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        sessionManager = new SessionManager(context);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        errorTextView = (AppCompatTextView) findViewById(R.id.errorTextView);
        recyclerView = (RecyclerView) findViewById(R.id.rvPost);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        postAdapter = new PostAdapter(context);
        posts = new ArrayList<>();

        // Checked after the views exist but before any request, so a refused user never reaches
        // the server; finish followed by return stops the rest of onCreate.
        if (!canOpen(context, sessionManager, getIntent().getStringExtra("type"))) {
            finish();
            return;
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPosts();
            }
        });
        // Initial load; every later load comes from the swipe gesture.
        loadPosts();
    }

    public void loadPosts() {
        // The category id comes from the launching intent on every call, so each reload asks for
        // the same category.
        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        params.put("category", getIntent().getStringExtra("category"));
        new ApiRequester(context, "http://api.example/mobileapp/getPostList", params, new ResponseListener() {
            // This callback receives a message rather than posts, and shows it in the error view
            // in place of the list.
            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                refreshLayout.post(new PostRefreshRunnable(PostActivity.this));
                errorTextView.setText(message);
                errorTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String response) {
                // This callback is the path that receives the JSON body: an object with a "posts"
                // array whose items each carry all six keys. getString throws on a missing key,
                // which sends control to the catch block.
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("posts");
                    // Cleared before refilling so a pull-to-refresh replaces the list instead of
                    // appending to it.
                    posts.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        posts.add(new PostItem(object.getString("post_title"),
                                object.getString("post_description"),
                                object.getString("post_description_2"),
                                object.getString("post_description_3"),
                                object.getString("pdf"),
                                object.getString("post_url")));
                    }
                    // An empty array is valid and shows "No Posts Yet." rather than an error.
                    if (posts.size() > 0) {
                        errorTextView.setVisibility(View.GONE);
                    } else {
                        errorTextView.setText("No Posts Yet.");
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                    postAdapter.posts = posts;
                    recyclerView.setAdapter(postAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorTextView.setText("Something went wrong.");
                    errorTextView.setVisibility(View.VISIBLE);
                }
                // Runs after both the parsed and the failed paths, like the dialog dismissal
                // below, so both happen whatever the JSON held.
                refreshLayout.post(new PostRefreshRunnable(PostActivity.this));
                progressDialog.dismiss();
            }
        }).sendRequest();
    }

    /**
     * Free content ("0" / "free") always opens. Paid content needs a paid user whose subscription
     * runs today; otherwise a toast tells why and false is returned.
     */
    public static boolean canOpen(Context context, SessionManager session, String type) {
        // equalsIgnoreCase means "FREE" or "Free" also count as free.
        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("free")) {
            return true;
        }
        // A user type of "0" is checked before the dates, so a non-paid user sees only that toast
        // and never the expiry one.
        if (session.getUserDetails().get("type").equals("0")) {
            Toast.makeText(context, "You are not paid user.", Toast.LENGTH_LONG).show();
            return false;
        }
        if (isSubscriptionExpired(session)) {
            Toast.makeText(context, "Your subscription validity is expired.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // True unless today lies between the session's start_date and end_date
    public static boolean isSubscriptionExpired(SessionManager session) {
        // Starts as expired, so a date that fails to parse counts as expired.
        boolean out = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date sd = sdf.parse(session.getUserDetails().get("start_date"));
            // Today is formatted and parsed back to drop the time of day. Both bounds are
            // inclusive: when today equals start_date or end_date, compareTo gives 0 and the
            // subscription still counts as running.
            Date td = sdf.parse(sdf.format(new Date()));
            Date ed = sdf.parse(session.getUserDetails().get("end_date"));
            if (td.compareTo(sd) >= 0 && td.compareTo(ed) <= 0) {
                out = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return out;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
