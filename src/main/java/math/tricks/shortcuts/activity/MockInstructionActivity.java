/*
 * Shows the instructions for one mock exam and starts it when the user taps the start button.
 * onCreate sends two requests keyed by the "category" extra and the stored user id: one for the
 * exam's questions, handled by MockQuestionsResponse, and one for the user's rank, handled by
 * MockInstructionCallback; both callbacks are given this activity, whose public fields and views
 * they can use. Starting the exam opens MockActivity with questionSections, examName and totalTime
 * as they stand at that moment, either right away or after an interstitial ad is closed if one has
 * loaded.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.MockQuestionsResponse;
import app.callbacks.MockInstructionCallback;
import app.model.Topic;
import app.data.ApiRequester;
import app.data.BookmarkDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.R;

public class MockInstructionActivity extends AppCompatActivity {

    public Context context;
    public ProgressDialog progressDialog;
    public BookmarkDb bookmarkStore;
    /**
     * Starts empty and is passed to MockActivity as an extra, so its Topic elements must be
     * serializable or parcelable for the intent to carry them.
     */
    public ArrayList<Topic> questionSections;
    public InterstitialAd interstitialAd;

    public LinearLayout instructionLayout;

    public WebView instructionWebView;

    public AppCompatTextView errorText, examNameText, totalQuestionsText, totalDurationText, noQuestionText;

    public AppCompatButton startExamButton;

    public int questionCount = 0;
    /**
     * Sent to MockActivity as "total_time"; it stays 0 unless something sets it before the start
     * button is tapped.
     */
    public long totalTime = 0;
    public String examName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_instruction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mock Test Instruction");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        bookmarkStore = new BookmarkDb(context);

        // The ad is requested as soon as the screen opens so it has time to load before the start
        // button is tapped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.e("TAG", "The interstitial wasn't loaded yet.");
                Intent intent = new Intent(MockInstructionActivity.this, MockActivity.class);
                intent.putExtra("questionSectionList", questionSections);
                intent.putExtra("exam_id", getIntent().getStringExtra("category"));
                intent.putExtra("exam_name", examName);
                intent.putExtra("exam_type", getIntent().getStringExtra("category_type"));
                intent.putExtra("total_time", totalTime);
                // Finishing first means backing out of the exam skips this instruction screen.
                finish();
                startActivity(intent);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }
        });

        errorText = (AppCompatTextView) findViewById(R.id.errorTextView);
        examNameText = (AppCompatTextView) findViewById(R.id.txtExamName);
        totalQuestionsText = (AppCompatTextView) findViewById(R.id.txtTotalQuestions);
        totalDurationText = (AppCompatTextView) findViewById(R.id.txtTotalDuration);
        startExamButton = (AppCompatButton) findViewById(R.id.btnStartExam);
        noQuestionText = (AppCompatTextView) findViewById(R.id.txtNoQuestion);

        instructionLayout = (LinearLayout) findViewById(R.id.llInstruction);

        instructionWebView = (WebView) findViewById(R.id.wvInstruction);

        // category_name becomes the exam title passed on to MockActivity.
        examName = getIntent().getStringExtra("category_name");

        questionSections = new ArrayList<>();

        // send request to fetch question section
        HashMap paramObject = RequestParams.createParams(progressDialog);
        SharedPreferences prefs = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap user = RequestParams.createSessionMap(prefs);
        user.put("userid", prefs.getString("userid", "0"));
        user.put("name", prefs.getString("name", ""));
        user.put("mobile", prefs.getString("mobile", ""));
        user.put("email", prefs.getString("email", ""));
        user.put("user_avatar", prefs.getString("user_avatar", ""));
        user.put("type", prefs.getString("type", "0"));
        user.put("start_date", prefs.getString("start_date", ""));
        user.put("end_date", prefs.getString("end_date", ""));
        user.put("notif_count", prefs.getString("notif_count", "0"));
        user.put("discuss_notification", prefs.getString("discuss_notification", "0"));
        paramObject.put("userid", (prefs.getString("userid", "0")));
        // The "type" extra is sent as the request's "status" field, while "category_type" is what
        // MockActivity later receives as exam_type.
        paramObject.put("category", (getIntent().getStringExtra("category")));
        paramObject.put("status", (getIntent().getStringExtra("type")));

        new ApiRequester(context, "https://api.example/mobileapp/checkNGetMockQuestion", paramObject, new MockQuestionsResponse(this)).sendRequest();

        HashMap rankObject = RequestParams.createParams(progressDialog);
        prefs = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        user = RequestParams.createSessionMap(prefs);
        user.put("userid", prefs.getString("userid", "0"));
        user.put("name", prefs.getString("name", ""));
        user.put("mobile", prefs.getString("mobile", ""));
        user.put("email", prefs.getString("email", ""));
        user.put("user_avatar", prefs.getString("user_avatar", ""));
        user.put("type", prefs.getString("type", "0"));
        user.put("start_date", prefs.getString("start_date", ""));
        user.put("end_date", prefs.getString("end_date", ""));
        user.put("notif_count", prefs.getString("notif_count", "0"));
        user.put("discuss_notification", prefs.getString("discuss_notification", "0"));
        rankObject.put("userid", (prefs.getString("userid", "0")));
        // The rank request sends the same "category" extra under the name exam_id.
        rankObject.put("exam_id", (getIntent().getStringExtra("category")));

        new ApiRequester(context, "https://api.example/mobileapp/getMockRank", rankObject, new MockInstructionCallback(this)).sendRequest();

        startExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the ad has not loaded, including when it failed, the exam opens directly so
                // the button is never left without effect.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(MockInstructionActivity.this, MockActivity.class);
                    intent.putExtra("questionSectionList", questionSections);
                    intent.putExtra("exam_id", getIntent().getStringExtra("category"));
                    intent.putExtra("exam_name", examName);
                    intent.putExtra("exam_type", getIntent().getStringExtra("category_type"));
                    intent.putExtra("total_time", totalTime);
                    finish();
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Formats a millisecond count as hours, minutes and seconds by subtracting the whole units
     * already counted: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5 seconds,
     * so "01:02:05". Hours are not wrapped at 24, so 90,000,000 ms gives "25:00:00", and the
     * activity argument is not used in the calculation.
     */
    public static String formatDuration(MockInstructionActivity mockInstructionActivity, long timeLeft) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeLeft),
                TimeUnit.MILLISECONDS.toMinutes(timeLeft) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeft)),
                TimeUnit.MILLISECONDS.toSeconds(timeLeft) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeft)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is handled like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
