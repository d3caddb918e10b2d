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

import b.b.c.j;

import com.google.android.gms.ads.AdView;

import d.e.b.c.a.c_2;
import d.e.b.c.a.f_2;
import d.e.b.c.a.m;
import com.appkit.dialog.DialogUtils;

import com.common.util.request.RequestParams;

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

public class ExamInstructionActivity extends j {

    public Context context;
    public LinearLayout instructionLayout;
    public AppCompatTextView errorText, noQuestionText, examNameText, totalQuestionsText, totalDurationText;
    public WebView instructionWebView;
    public AppCompatButton startExamButton;
    public BookmarkDb appHelper;
    public ProgressDialog progressDialog;
    public int selectedOption = 0;
    public m interstitialAd;
    public long totalTime = 0;
    public String examName = "";

    public ArrayList<Topic> questionSectionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_instruction);

        AdView adView = findViewById(R.id.adView);
        f_2.a_2 builder = new f_2.a_2();
        f_2 adRequest = new f_2(builder);
        adView.a(adRequest);

        Toolbar toolbar = findViewById(R.id.toolbar);
        G(toolbar);
        C().r("Exam Instruction");
        C().n(true);

        context = this;
        progressDialog = DialogUtils.createProgressDialog(this);
        appHelper = new BookmarkDb(context);
        interstitialAd = new m(this);
        interstitialAd.d(getResources().getString(R.string.interstitial_ad));
        interstitialAd.b(new f_2(new f_2.a_2()));

        interstitialAd.c(new c_2() {
            @Override
            public void G() {
            }

            @Override
            public void t() {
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

            @Override
            public void C() {
            }


            @Override
            public void H() {
            }

            @Override
            public void v(int errorCode) {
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

        examName = getIntent().getStringExtra("category_name");

        questionSectionList = new ArrayList<>();

        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        SharedPreferences sharedPreferences = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> shared = RequestParams.createPrefsParams(sharedPreferences);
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
        params.put("status", getIntent().getStringExtra("type"));
        ApiRequester apiRequester = new ApiRequester(context, "http://quizserver.example/mobileapp/checkNGetExamQuestion", params, new ExamInstructionResponse(ExamInstructionActivity.this));
        apiRequester.sendRequest();

        HashMap<String, String> params1 = RequestParams.createParams(progressDialog);
        SharedPreferences sharedPreferences1 = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        HashMap<String, String> shared1 = RequestParams.createPrefsParams(sharedPreferences1);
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
        ApiRequester instructionRequester = new ApiRequester(context, "http://quizserver.example/mobileapp/getExamRank", params1, new InstructionListener(ExamInstructionActivity.this));
        instructionRequester.sendRequest();

        startExamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.a()) {
                    interstitialAd.f();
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

    public static String formatDuration(ExamInstructionActivity context, long time) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }
}
