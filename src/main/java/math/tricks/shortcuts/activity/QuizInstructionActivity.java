/*
 * Shows a quiz's instruction screen and launches the quiz. onCreate loads a banner ad and preloads
 * an interstitial. It then sends two requests with the stored user id and the "category" extra:
 * one for the questions, handled by QuizInstructionCallback, and one for the user's rank, handled
 * by QuizInstructionResponse. Both handlers receive this activity. Start shows the interstitial if
 * it is loaded and opens QuizActivity when the ad closes; otherwise it opens QuizActivity at once.
 * Either way the intent carries questions, the category as quiz_id, quizName and totalTime as they
 * are at that moment, and this screen finishes.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.QuizInstructionCallback;
import app.callbacks.QuizInstructionResponse;
import app.model.Question;
import app.data.ApiRequester;
import app.data.BookmarkDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import math.tricks.shortcuts.R;

public class QuizInstructionActivity extends AppCompatActivity {

    public Context context;
    public InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    public BookmarkDb localStore;

    public LinearLayout instructionLayout;
    public WebView instructionWebView;
    public AppCompatTextView quizNameView, totalQuestionsView, totalDurationView, errorView, noQuestionView;
    public AppCompatButton startQuizButton;

    /**
     * Starts empty in onCreate. Nothing in this class adds to it, and it is sent to QuizActivity
     * as it stands when the quiz is launched.
     */
    public ArrayList<Question> questions;
    public int questionIndex = 0;
    /**
     * Sent as total_time, and stays 0 unless it is assigned before the quiz is launched.
     */
    public long totalTime = 0L;
    /**
     * onCreate replaces this with the category_name extra, which is null if that extra is absent.
     */
    public String quizName = "";

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute, each
     * padded to at least two digits. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes
     * and 3725 − 3720 = 5 seconds, so the result is 01:02:05. Hours do not wrap at 24, so
     * 90,000,000 ms prints 25:00:00.
     */
    public static String formatDuration(QuizInstructionActivity quizInstructionActivity, long duration) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_instruction);
        //Google AdMob
        AdView adView = (AdView) findViewById(R.id.adView);
        // The banner request is sent as soon as the layout is set, independent of the quiz
        // requests.
        adView.loadAd(new AdRequest.Builder().build());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Quiz Instruction");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        localStore = new BookmarkDb(context);
        // Loading starts here so the ad may be ready by the time Start is pressed. isLoaded in the
        // click handler decides which path runs.
        interstitialAd = new InterstitialAd(QuizInstructionActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Log.e("TAG", "The interstitial wasn't loaded yet.");
                // This runs when the user dismisses the interstitial shown from Start. It builds
                // the same intent as the no-ad path, so both routes give QuizActivity the same
                // extras.
                Intent intent = new Intent(QuizInstructionActivity.this, QuizActivity.class);
                // The ArrayList goes in as a Serializable extra, so every Question in it must be
                // Serializable for the intent to be delivered.
                intent.putExtra("questions", questions);
                intent.putExtra("quiz_id", getIntent().getStringExtra("category"));
                intent.putExtra("quiz_name", quizName);
                intent.putExtra("total_time", totalTime);
                // finish() before startActivity still starts the quiz, and it removes this screen
                // so Back from the quiz does not return here.
                finish();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded() {

            }
        });

        errorView = findViewById(R.id.errorTextView);
        quizNameView = findViewById(R.id.txtQuizName);
        totalQuestionsView = findViewById(R.id.txtTotalQuestions);
        totalDurationView = findViewById(R.id.txtTotalDuration);
        startQuizButton = findViewById(R.id.btnStartQuiz);

        noQuestionView = findViewById(R.id.txtNoQuestion);

        instructionLayout = findViewById(R.id.llInstruction);
        instructionWebView = findViewById(R.id.wvInstruction);

        //get intent
        quizName = getIntent().getStringExtra("category_name");

        questions = new ArrayList<>();

        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        // The session map holds ten stored values, but only userid is sent. It defaults to "0"
        // when no user is stored.
        SharedPreferences prefs = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> sessionParams = RequestParams.createSessionMap(prefs);
        sessionParams.put("userid", prefs.getString("userid", "0"));
        sessionParams.put("name", prefs.getString("name", ""));
        sessionParams.put("mobile", prefs.getString("mobile", ""));
        sessionParams.put("email", prefs.getString("email", ""));
        sessionParams.put("user_avatar", prefs.getString("user_avatar", ""));
        sessionParams.put("type", prefs.getString("type", "0"));
        sessionParams.put("start_date", prefs.getString("start_date", ""));
        sessionParams.put("end_date", prefs.getString("end_date", ""));
        sessionParams.put("notif_count", prefs.getString("notif_count", "0"));
        sessionParams.put("discuss_notification", prefs.getString("discuss_notification", "0"));
        //set params
        params.put("userid", sessionParams.get("userid")); //set params
        // The category extra is sent as category, and the launching intent's type extra is sent as
        // status.
        params.put("category", getIntent().getStringExtra("category")); //set params
        params.put("status", getIntent().getStringExtra("type")); //set params
        // The same progress dialog is given to the parameter maps of both requests.
        new ApiRequester(context, "http://quizapp.example/mobileapp/checkNGetQuizQuestion", params, new QuizInstructionCallback(QuizInstructionActivity.this)).sendRequest();

        //get the quiz rank
        HashMap<String, String> rankParams = RequestParams.createParams(progressDialog);
        SharedPreferences rankPrefs = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> rankSessionParams = RequestParams.createSessionMap(rankPrefs);
        rankSessionParams.put("userid", rankPrefs.getString("userid", "0"));
        rankSessionParams.put("name", rankPrefs.getString("name", ""));
        rankSessionParams.put("mobile", rankPrefs.getString("mobile", ""));
        rankSessionParams.put("email", rankPrefs.getString("email", ""));
        rankSessionParams.put("user_avatar", rankPrefs.getString("user_avatar", ""));
        rankSessionParams.put("type", rankPrefs.getString("type", "0"));
        rankSessionParams.put("start_date", rankPrefs.getString("start_date", ""));
        rankSessionParams.put("end_date", rankPrefs.getString("end_date", ""));
        rankSessionParams.put("notif_count", rankPrefs.getString("notif_count", "0"));
        rankSessionParams.put("discuss_notification", rankPrefs.getString("discuss_notification", "0"));
        //set params
        rankParams.put("userid", rankSessionParams.get("userid")); //set params
        // The category extra is sent here as quiz_id, the same value the quiz intent later carries
        // as quiz_id.
        rankParams.put("quiz_id", getIntent().getStringExtra("category")); //set params
        new ApiRequester(context, "http://quizapp.example/mobileapp/getQuizRank", rankParams, new QuizInstructionResponse(QuizInstructionActivity.this)).sendRequest();

        // questions, quizName and totalTime are read at click time, so QuizActivity gets whatever
        // values they hold when Start is pressed.
        startQuizButton.setOnClickListener(view -> {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.e("TAG", "The interstitial wasn't loaded yet.");
                Intent intent = new Intent(QuizInstructionActivity.this, QuizActivity.class);
                intent.putExtra("questions", questions);
                intent.putExtra("quiz_id", getIntent().getStringExtra("category"));
                intent.putExtra("quiz_name", quizName);
                intent.putExtra("total_time", totalTime);
                // As in onAdClosed, this screen finishes, so Back from the quiz does not return to
                // the instructions.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, and the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
