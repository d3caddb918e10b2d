/*
 * Builds the video list screen: a toolbar titled from the intent, a progress dialog, and a
 * RecyclerView with a linear layout manager and an adapter. It then applies PostActivity.canOpen
 * to the "type" extra. If that refuses, the activity finishes without sending anything. Otherwise
 * it posts the getVideoList request for the "category" extra and hands the response to a
 * VideoListListener built on this activity. The public fields are all assigned before the request
 * goes out, so they exist by the time the listener gets the activity.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.adapter.VideoAdapter;
import app.callbacks.VideoListListener;
import app.data.ApiRequester;
import app.data.SessionManager;
import app.model.Link;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

/**
 * Lists the videos of the "category" extra, titled by "category_name". Paid content opens only
 * with a paid, unexpired subscription, as in PostActivity.
 */
public class VideoListActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and shared by the adapter, the session manager and the
     * request.
     */
    public Context context;
    public ProgressDialog progressDialog;
    public ArrayList<Link> videos;
    public VideoAdapter videoAdapter;
    public RecyclerView videoList;
    public AppCompatTextView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed just above;
        // a missing "category_name" extra leaves a null title.
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        // Created before the request parameters, because RequestParams.createParams takes this
        // dialog.
        progressDialog = DialogUtil.createProgressDialog(this);

        errorView = (AppCompatTextView) findViewById(R.id.errorTextView);
        videoList = (RecyclerView) findViewById(R.id.rvVideos);
        // Without a layout manager the RecyclerView lays out no rows at all.
        videoList.setLayoutManager(new LinearLayoutManager(context));
        videoAdapter = new VideoAdapter(context);
        videos = new ArrayList<>();

        // The access check runs after the views exist but before any network call, and the return
        // stops onCreate so a refused user never sends the request.
        if (!PostActivity.canOpen(context, new SessionManager(context), getIntent().getStringExtra("type"))) {
            finish();
            return;
        }

        // The parameters start from createParams, which is given the progress dialog, and the
        // category id is added on top.
        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        params.put("category", getIntent().getStringExtra("category"));
        new ApiRequester(context, "http://quizserver.example/mobileapp/getVideoList", params,
                new VideoListListener(VideoListActivity.this)).sendRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed so it behaves like the back key;
        // super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
