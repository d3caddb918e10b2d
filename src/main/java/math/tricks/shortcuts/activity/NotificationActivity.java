/*
 * Lists the user's notifications from the server and, when a "nid" extra is present, loads that
 * one notification in full. onCreate zeroes the stored count, wires pull-to-refresh and calls
 * loadNotifications, whose listener fills notifications and hands it to NotificationAdapter. Every
 * visible change is posted to refreshLayout's queue, so the spinner, any message and the
 * single-notification request run in the order they were posted. openNotification runs after every
 * reply but clears notificationId before its request, so that lookup happens at most once per
 * screen.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.NotificationAdapter;
import app.callbacks.NotificationResponseHandler;
import app.callbacks.ShowRefreshingTask;
import app.callbacks.StopRefreshingTask;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.NotificationItem;
import common.dialog.DialogUtil;
import math.tricks.shortcuts.R;

/**
 * The user's notifications, newest first. Opening the list clears the home badge's stored count;
 * with a "nid" extra (a tapped push message) that one notification is opened once the list's reply
 * is shown.
 */
public class NotificationActivity extends AppCompatActivity {

    public Context context;
    public SessionManager session;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    public AppCompatTextView errorTextView;
    public RecyclerView notificationList;
    public NotificationAdapter notificationAdapter;
    /**
     * Reused across loads: it is cleared at the start of each parsed reply and given to the
     * adapter by reference, so the adapter holds this same list object.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<>();
    /**
     * Holds the "nid" extra; it is set to null once its request is sent, so later refreshes do not
     * repeat the lookup.
     */
    public String notificationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        session = new SessionManager(context);
        progressDialog = DialogUtil.createProgressDialog(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        errorTextView = findViewById(R.id.errorTextView);
        notificationList = findViewById(R.id.rvNotifications);
        notificationList.setLayoutManager(new LinearLayoutManager(context));
        notificationAdapter = new NotificationAdapter(context);

        // The badge on the home screen shows this stored count; the list is now seen.
        session.editor.putString("notif_count", "0");
        // commit writes synchronously, so the zero is stored before the list request is sent.
        session.editor.commit();

        // A pull re-runs the full load, which clears and rebuilds the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotifications();
            }
        });
        // Read before the first load, because openNotification checks it once the reply arrives.
        notificationId = getIntent().getStringExtra("nid");
        loadNotifications();
    }

    public final void loadNotifications() {
        // Posted to the layout's queue so it runs ahead of the stop and message tasks queued when
        // the reply comes back.
        refreshLayout.post(new ShowRefreshingTask(this));
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", session.getUserDetails().get("userid"));
        new ApiRequester(context, "http://server.example/mobileapp/getNotifications", params, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                refreshLayout.post(new StopRefreshingTask(NotificationActivity.this));
                postError(message);
                openNotification();
            }

            @Override
            public void onError(String response) {
                try {
                    // Cleared before parsing, so a reply that fails partway leaves only the items
                    // read before the failure.
                    notifications.clear();
                    JSONArray array = new JSONObject(response).getJSONArray("notifications");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        NotificationItem item = new NotificationItem();
                        // optString gives an empty string for a missing key instead of throwing,
                        // so a notification with absent fields is still kept; only a missing or
                        // malformed "notifications" array fails the parse.
                        item.date = object.optString("date");
                        item.type = object.optString("type");
                        item.message = object.optString("message");
                        item.title = object.optString("title");
                        item.videoTitle = object.optString("video_title");
                        item.postTitle = object.optString("post_title");
                        item.name = object.optString("name");
                        item.subType = object.optString("sub_type");
                        item.accessType = object.optString("access_type");
                        item.videoLink = object.optString("video_link");
                        item.postId = object.optString("post_id");
                        item.categoryId = object.optString("category_id");
                        item.url = object.optString("url");
                        item.linkedPostId = object.optString("linked_post_id");
                        item.linkedCategoryId = object.optString("linked_category_id");
                        item.quizCategoryId = object.optString("quiz_category_id");
                        item.examCategoryId = object.optString("exam_category_id");
                        item.mockCategoryId = object.optString("mock_category_id");
                        item.discussId = object.optString("discuss_id");
                        notifications.add(item);
                    }
                    // The adapter is set again on every load that has items, which rebinds the
                    // list from scratch.
                    if (notifications.size() > 0) {
                        errorTextView.setVisibility(View.GONE);
                        notificationAdapter.notifications = notifications;
                        notificationList.setAdapter(notificationAdapter);
                    } else {
                        // An empty array shows a message, and the list view is not given the
                        // adapter again.
                        postError("No notifications yet.");
                    }
                } catch (JSONException e) {
                    // Any parse failure shows one generic message.
                    postError("Something went wrong.");
                }
                // Stop and open are posted after any message task above, so the message appears
                // before the spinner stops and before the single lookup begins.
                refreshLayout.post(new StopRefreshingTask(NotificationActivity.this));
                openNotification();
            }
        }).sendRequest();
    }

    /** Shows a message of the list after the refresh tasks posted before it. */
    public final void postError(final String message) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                showError(NotificationActivity.this, message);
            }
        });
    }

    /** After the list's reply is shown, asks once for the notification that the "nid" extra names. */
    public final void openNotification() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // An absent or empty id means there is nothing to open. The check runs inside the
                // posted task, after the list reply has been shown.
                if (notificationId != null && !notificationId.equals("")) {
                    progressDialog.show();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("nid", notificationId);
                    params.put("userid", session.getUserDetails().get("userid"));
                    // Cleared before the request is sent, so a refresh or a second reply finds no
                    // id and does not ask again.
                    notificationId = null;
                    // The single-notification reply goes to NotificationResponseHandler, along
                    // with the progressDialog shown just above.
                    new ApiRequester(context, "http://server.example/mobileapp/getSingleNotification", params,
                            new NotificationResponseHandler(NotificationActivity.this, progressDialog)).sendRequest();
                }
            }
        });
    }

    /**
     * Makes the message view visible and sets its text; the list-loading path hides it again when
     * items arrive.
     */
    public static void showError(NotificationActivity activity, String message) {
        activity.errorTextView.setVisibility(View.VISIBLE);
        activity.errorTextView.setText(message);
    }

    /** True unless today lies within the stored subscription's start and end dates. */
    public static boolean isSubscriptionExpired(NotificationActivity activity) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date startDate = sdf.parse(activity.session.getUserDetails().get("start_date"));
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Date expiryDate = sdf.parse(activity.session.getUserDetails().get("end_date"));
            return currentDate.compareTo(startDate) < 0 || currentDate.compareTo(expiryDate) > 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
