/*
 * Sets up an exam before it starts and then launches ExamActivity. onCreate starts two server
 * requests: checkNGetExamQuestion with the category and status, handled by
 * ExamInstructionResponse, and getExamRank with the exam id, handled by InstructionListener. Both
 * handlers get this activity and can fill its public fields, such as questionSectionList,
 * totalTime and the text views. Pressing start shows the interstitial ad when one is loaded and
 * launches the exam when it closes; otherwise it launches the exam at once. ExamActivity receives
 * whatever questionSectionList, examName and totalTime hold at that moment, and the two launch
 * paths build identical intents that must be kept in step.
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

import app.callbacks.ExamInstructionResponse;
import app.callbacks.InstructionListener;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.R;

public class ExamInstructionActivity extends AppCompatActivity {

    public Context context;
    public LinearLayout instructionLayout;
    public AppCompatTextView errorText, noQuestionText, examNameText, totalQuestionsText, totalDurationText;
    public WebView instructionWebView;
    public AppCompatButton startExamButton;
    public BookmarkDb bookmarkStore;
    public ProgressDialog progressDialog;
    public int selectedOption = 0;
    public InterstitialAd interstitialAd;
    /**
     * Starts at 0 and is passed as "total_time"; unless something sets it before start is pressed,
     * the exam receives 0.
     */
    public long totalTime = 0;
    /**
     * Replaced in onCreate by the "category_name" extra.
     */
    public String examName = "";

    public ArrayList<Topic> questionSectionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_instruction);

        AdView adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Instruction");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        bookmarkStore = new BookmarkDb(context);
        // The interstitial starts loading in onCreate so it may be ready by the time the user
        // presses start.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Only onAdClosed does anything, so the exam opens after the user dismisses the ad rather
        // than when it appears.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                Log.e("TAG", "The interstitial wasn't loaded yet.");
                // Builds the same extras as the not-loaded branch of the start button; the exam id
                // comes from the "category" extra.
                Intent intent = new Intent(ExamInstructionActivity.this, ExamActivity.class);
                intent.putExtra("questionSectionList", questionSectionList);
                intent.putExtra("exam_id", getIntent().getStringExtra("category"));
                intent.putExtra("exam_name", examName);
                intent.putExtra("exam_type", getIntent().getStringExtra("category_type"));
                intent.putExtra("total_time", totalTime);
                // Finishing first removes the instruction screen from the back stack, so backing
                // out of the exam does not return here.
                finish();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        errorText = findViewById(R.id.errorTextView);
        examNameText = findViewById(R.id.txtExamName);
        totalQuestionsText = findViewById(R.id.txtTotalQuestions);
        totalDurationText = findViewById(R.id.txtTotalDuration);
        startExamButton = findViewById(R.id.btnStartExam);
        noQuestionText = findViewById(R.id.txtNoQuestion);

        instructionLayout = findViewById(R.id.llInstruction);
        instructionWebView = findViewById(R.id.wvInstruction);

        // Overwrites the empty default; this is the name passed on as "exam_name".
        examName = getIntent().getStringExtra("category_name");

        // Starts empty, so ExamActivity gets an empty list if no response has filled it before
        // start is pressed.
        questionSectionList = new ArrayList<>();

        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        // User details are read from the "Shared" preferences, with the user id defaulting to "0"
        // when none is stored; of the keys copied into the map, only "userid" is sent.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> shared = RequestParams.createSessionMap(sharedPreferences);
        shared.put("userid", sharedPreferences.getString("userid", "0"));
        shared.put("name", sharedPreferences.getString("name", ""));
        shared.put("mobile", sharedPreferences.getString("mobile", ""));
        shared.put("email", sharedPreferences.getString("email", ""));
        shared.put("user_avatar", sharedPreferences.getString("user_avatar", ""));
        shared.put("type", sharedPreferences.getString("type", "0"));
        shared.put("start_date", sharedPreferences.getString("start_date", ""));
        shared.put("end_date", sharedPreferences.getString("end_date", ""));
        shared.put("notif_count", sharedPreferences.getString("notif_count", "0"));
        shared.put("discuss_notification", sharedPreferences.getString("discuss_notification", "0"));
        params.put("userid", shared.get("userid"));
        params.put("category", getIntent().getStringExtra("category"));
        // The "type" intent extra is sent under the name "status".
        params.put("status", getIntent().getStringExtra("type"));
        ApiRequester apiRequester = new ApiRequester(context, "https://quizserver.example/mobileapp/checkNGetExamQuestion", params, new ExamInstructionResponse(ExamInstructionActivity.this));
        apiRequester.sendRequest();

        // The second request builds its parameters the same way but sends the category as
        // "exam_id" to getExamRank.
        HashMap<String, String> params1 = RequestParams.createParams(progressDialog);
        SharedPreferences sharedPreferences1 = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> shared1 = RequestParams.createSessionMap(sharedPreferences1);
        shared1.put("userid", sharedPreferences1.getString("userid", "0"));
        shared1.put("name", sharedPreferences1.getString("name", ""));
        shared1.put("mobile", sharedPreferences1.getString("mobile", ""));
        shared1.put("email", sharedPreferences1.getString("email", ""));
        shared1.put("user_avatar", sharedPreferences1.getString("user_avatar", ""));
        shared1.put("type", sharedPreferences1.getString("type", "0"));
        shared1.put("start_date", sharedPreferences1.getString("start_date", ""));
        shared1.put("end_date", sharedPreferences1.getString("end_date", ""));
        shared1.put("notif_count", sharedPreferences1.getString("notif_count", "0"));
        shared1.put("discuss_notification", sharedPreferences1.getString("discuss_notification", "0"));
        params1.put("userid", shared1.get("userid"));
        params1.put("exam_id", getIntent().getStringExtra("category"));
        ApiRequester instructionRequester = new ApiRequester(context, "https://quizserver.example/mobileapp/getExamRank", params1, new InstructionListener(ExamInstructionActivity.this));
        instructionRequester.sendRequest();

        startExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad is not ready, the exam starts straight away and no ad is shown for
                // this press.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.e("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(ExamInstructionActivity.this, ExamActivity.class);
                    intent.putExtra("questionSectionList", questionSectionList);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns a millisecond count into HH:MM:SS by taking whole hours, then the minutes left after
     * those hours, then the seconds left after whole minutes. For example, 3,725,000 ms gives 1
     * hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5 seconds, so "01:02:05". Hours do not wrap at
     * 24: 90,000,000 ms gives "25:00:00", and %02d only pads, so values above 99 print in full.
     * The context argument is not read.
     */
    public static String formatDuration(ExamInstructionActivity context, long time) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }
}
