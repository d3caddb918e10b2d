/*
 * Shows one category's leaderboard. onCreate reads the "id", "name" and "type" extras, shows the
 * name in the header and posts id, user id and type to the server. The reply goes to
 * LeaderboardResponse, which is given this activity; the list, the RecyclerView and the current
 * user's rank, name, photo, time and points views are public fields set up here. formatTime turns
 * a count of seconds into clock text.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.LeaderboardResponse;
import app.model.LeaderboardEntry;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

public class LeaderboardActivity extends AppCompatActivity {

    public Context context;
    public SessionManager session;
    public Notifier helper;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public String userId;
    /**
     * Starts empty here; nothing in this class fills it.
     */
    public ArrayList<LeaderboardEntry> entries;
    public RecyclerView recyclerView;
    /**
     * Declared as the general type but created as a LinearLayoutManager, hence the cast when it is
     * attached.
     */
    public RecyclerView.LayoutManager layoutManager;
    public AppCompatTextView categoryView;
    public AppCompatTextView rankView;
    public AppCompatTextView nameView;
    public SimpleDraweeView photoView;
    public AppCompatTextView timeView;
    public AppCompatTextView pointView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leaderboard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(context);
        helper = new Notifier();
        session = new SessionManager(context);

        rootLayout = (RelativeLayout)findViewById(R.id.rlRoot);
        userId = session.getUserDetails().get("userid");


        entries = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.rvLeaderboard);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager((LinearLayoutManager) layoutManager);

        categoryView = (AppCompatTextView) findViewById(R.id.txtCatName);
        rankView = (AppCompatTextView) findViewById(R.id.txtRankUser);
        nameView = (AppCompatTextView) findViewById(R.id.txtNameUser);
        photoView = (SimpleDraweeView) findViewById(R.id.imgPhotoUser);
        timeView = (AppCompatTextView) findViewById(R.id.txtTimeUser);
        pointView = (AppCompatTextView) findViewById(R.id.txtPointUser);

        categoryView.setText(getIntent().getStringExtra("name"));


        // The base parameter map is built by RequestParams.createParams with the progress dialog;
        // the request-specific keys are added after it.
        HashMap<String, String> postData = RequestParams.createParams(progressDialog);
        postData.put("id", getIntent().getStringExtra("id"));
        postData.put("userid", userId);
        postData.put("type", getIntent().getStringExtra("type"));

        new ApiRequester(context, "https://api.example/mobileapp/getLeaderboard", postData, new LeaderboardResponse(LeaderboardActivity.this)).sendRequest();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow is handled as a normal back press.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Seconds and minutes are padded to two digits, hours are not, and the hours field appears
     * only from 3600 s upward. For example, 65 gives "1:05", 599 gives "9:59", and 3725 gives min
     * 62, then hr 1 and min 2, so "1:02:05".
     */
    public String formatTime(int secs) {
        int sec = secs % 60,
                min = secs / 60,
                hr = 0;

        if (min >= 60) {
            hr = min / 60;
            min %= 60;

            // Minutes under 10 are joined with "0" through RequestParams.concat, while seconds are
            // padded with plain string concatenation.
            return hr + ":" + (min < 10 ? RequestParams.concat("0", min) : min)
                    + ":" + (sec < 10 ? ("0" + sec) : sec);
        } else {
            return min + ":" + (sec < 10 ? ("0" + sec) : sec);
        }
    }
}
