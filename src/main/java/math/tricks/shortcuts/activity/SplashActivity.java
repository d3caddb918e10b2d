/*
 * Runs the launch sequence. onCreate reads the installed versionCode and inflates a dialog layout,
 * then checkVersion posts the user id to the server with SplashResponseHandler as the listener.
 * navigateNext picks the destination: first a discussion id from a push extra, otherwise a dynamic
 * link handled by SplashSuccessListener and SplashFailureListener. openDiscussion loads that
 * discussion and opens its comment thread, and every failure path ends in openHome. The fields are
 * public and the helpers static, taking the activity as an argument, so code outside the class can
 * drive them.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.callbacks.SplashFailureListener;
import app.callbacks.SplashResponseHandler;
import app.callbacks.SplashSuccessListener;
import app.data.ApiRequester;
import app.data.ResponseListener;
import app.data.SessionManager;
import app.model.ReplyModel;
import app.model.TopicPage;
import common.dialog.DialogUtil;
import math.tricks.shortcuts.R;

/**
 * Launcher screen: asks the server whether this user is blocked or a newer version exists
 * (SplashResponseHandler), then goes on to a pushed or shared discussion, or to HomeActivity.
 */
public class SplashActivity extends AppCompatActivity {

    public Context context;
    public ProgressDialog progressDialog;
    public View rootLayout;
    public SessionManager session;
    public int spareCounter;
    /**
     * Left at 0 if the package lookup fails.
     */
    public int versionCode;

    /**
     * Inflated once in onCreate with no parent; the four fields below are looked up inside it, not
     * in the activity layout.
     */
    public View dialogView;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public AlertDialog dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        rootLayout = findViewById(R.id.rlRoot);
        progressDialog = DialogUtil.createProgressDialog(context);
        session = new SessionManager(context);
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dialogView = getLayoutInflater().inflate(R.layout.dialog_splash, null);
        titleView = dialogView.findViewById(R.id.txtDialogTitle);
        messageView = dialogView.findViewById(R.id.txtDialogMessage);
        positiveButton = dialogView.findViewById(R.id.btnPositive);
        negativeButton = dialogView.findViewById(R.id.btnNegative);

        // Last step of onCreate, so the dialog views and session exist before any reply handler
        // can run.
        checkVersion(this);
    }

    /**
     * Sends the version / blocked check; the reply is a plain integer.
     */
    public static void checkVersion(SplashActivity activity) {
        // Shown here; this method never dismisses it.
        activity.progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from the stored session details on each call.
        params.put("userid", activity.session.getUserDetails().get("userid"));
        new ApiRequester(activity.context, "https://api.example/mobileapp/checkVersion", params,
                new SplashResponseHandler(activity)).sendRequest();
    }

    /**
     * A push message names its discussion in the "discussid" extra; otherwise a dynamic link may
     * carry one (SplashSuccessListener), and without either the app goes home.
     */
    public static void navigateNext(SplashActivity activity) {
        String discussId = activity.getIntent().getStringExtra("discussid");
        // The return skips the dynamic link lookup, so a push id takes precedence over a link in
        // the same intent.
        if (discussId != null && !discussId.isEmpty()) {
            activity.openDiscussion(discussId);
            return;
        }
        // The lookup is asynchronous; navigation continues in whichever listener fires.
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                .addOnSuccessListener(new SplashSuccessListener(activity))
                .addOnFailureListener(new SplashFailureListener(activity));
    }

    /**
     * Loads one discussion and opens its comments; back from there leads to HomeActivity.
     */
    public void openDiscussion(String discussId) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("discuss_id", discussId);
        params.put("userid", session.getUserDetails().get("userid"));
        new ApiRequester(context, "http://server.example/mobileapp/getSingleDiscuss", params, new ResponseListener() {
            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                openHome();
            }

            @Override
            public void onError(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject res = new JSONObject(response);
                    // Any result other than "1" means there is no usable discussion.
                    if (!res.getString("result").equals("1")) {
                        Toast.makeText(context, "Discuss is not available.", Toast.LENGTH_SHORT).show();
                        openHome();
                        return;
                    }
                    // Only the first entry of the "discuss" array is used.
                    JSONObject discuss = res.getJSONArray("discuss").getJSONObject(0);
                    ArrayList<TopicPage> topicPages = new ArrayList<>();
                    JSONArray pageArray = discuss.getJSONArray("comments");
                    // Each comment becomes a TopicPage holding its own ReplyModel list, built from
                    // its "replies" array. A missing key in any comment or reply throws and sends
                    // control to openHome.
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
                    Intent commentIntent = new Intent(context, CommentReplyActivity.class);
                    commentIntent.putExtra("from", "splash");
                    commentIntent.putExtra("discuss_id", discuss.getString("id"));
                    commentIntent.putExtra("name", discuss.getString("user"));
                    commentIntent.putExtra("avatar", discuss.getString("user_avatar"));
                    commentIntent.putExtra("date", discuss.getString("date"));
                    commentIntent.putExtra("question", discuss.getString("question"));
                    commentIntent.putExtra("comment_list", topicPages);
                    // finish before start so the splash leaves the back stack.
                    finish();
                    startActivity(commentIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    openHome();
                }
            }
        }).sendRequest();
    }

    private void openHome() {
        // finish comes first so back from HomeActivity does not return to the splash.
        finish();
        startActivity(new Intent(context, HomeActivity.class));
    }
}
