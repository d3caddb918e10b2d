/*
 * Builds the result screen entirely from string extras, parsing counts and times as integers, so
 * every numeric extra must be present and parse, or onCreate throws. The correct, wrong and
 * skipped counts feed both the text summary and the pie chart. The question list is kept to pass
 * on, either to QuizSolutionActivity through openSolutions or back to QuizActivity after a reset
 * for a re-attempt. Sharing chains screenshot, saveBitmap and shareImage, each feeding the next,
 * and a loaded interstitial ad sits in front of the solutions screen.
 */
package math.tricks.shortcuts.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.callbacks.PercentValueFormatter2;
import app.model.Question;
import math.tricks.shortcuts.R;

/**
 * Shows a quiz result built from the extras of QuizActivity.openResult or QuizResultCallback: a
 * summary with rank, a pie chart of correct, wrong and skipped counts, and actions to view the
 * solutions, share a screenshot or re-attempt the quiz.
 */
public class QuizResultActivity extends AppCompatActivity {

    public AppCompatTextView quizNameView, dateView, timeView, rankView, marksView, correctView, wrongView,
            skipView, percentView, resultView;
    public PieChart chart;
    public View shareContainer;
    /**
     * Received from the intent and reused for both the solutions and the re-attempt; the
     * re-attempt mutates these same objects.
     */
    public ArrayList<Question> questions;
    public int totalMarks, correctCount, wrongCount, skippedCount;
    public double percent;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Quiz Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the ad is what opens the solutions, so the ad path and the direct path in the
        // solution click handler end on the same screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                openSolutions();
            }
        });

        quizNameView = findViewById(R.id.txtQuizName);
        dateView = findViewById(R.id.txtQuizDate);
        timeView = findViewById(R.id.txtTimeValue);
        rankView = findViewById(R.id.txtRankValue);
        marksView = findViewById(R.id.txtMarksValue);
        correctView = findViewById(R.id.txtCorrectValue);
        wrongView = findViewById(R.id.txtWrongValue);
        skipView = findViewById(R.id.txtSkipValue);
        percentView = findViewById(R.id.txtPerValue);
        resultView = findViewById(R.id.txtResultValue);
        chart = findViewById(R.id.chart1);
        shareContainer = findViewById(R.id.rlShareResult);

        questions = (ArrayList<Question>) getIntent().getSerializableExtra("questionList");
        totalMarks = Integer.parseInt(getIntent().getStringExtra("total"));
        correctCount = Integer.parseInt(getIntent().getStringExtra("correct"));
        wrongCount = Integer.parseInt(getIntent().getStringExtra("wrong"));
        skippedCount = Integer.parseInt(getIntent().getStringExtra("skipped"));
        // Each correct answer counts as one mark, matching the marks line below. For 7 correct out
        // of 10 this gives 70.0, shown as "70.00%" and rated "Better". With totalMarks 0 the
        // division yields NaN or Infinity.
        percent = ((double) correctCount / (double) totalMarks) * 100;

        int totalSeconds = Integer.parseInt(getIntent().getStringExtra("total_time"));
        int remainSeconds = Integer.parseInt(getIntent().getStringExtra("remain_time"));

        quizNameView.setText(getIntent().getStringExtra("quiz_name"));
        if (getIntent().hasExtra("quiz_date")) {
            dateView.setText("Date : " + getIntent().getStringExtra("quiz_date"));
        }
        // Time used is the total minus the remaining seconds; a 600 second quiz with 135 left
        // reads "7:45/10:00".
        timeView.setText(formatTime(totalSeconds - remainSeconds) + "/" + formatTime(totalSeconds));
        rankView.setText(getIntent().getStringExtra("rank") + "/" + getIntent().getStringExtra("total_users"));
        marksView.setText(correctCount + "/" + totalMarks);
        correctView.setText(String.valueOf(correctCount));
        wrongView.setText(String.valueOf(wrongCount));
        skipView.setText(String.valueOf(skippedCount));
        percentView.setText(String.format(Locale.ENGLISH, "%.2f", percent) + "%");
        // The ranges include their upper bounds, so exactly 33 is "Fair" and exactly 60 is "Good".
        // A value outside 0 to 100, or NaN, matches no branch and leaves resultView as the layout
        // set it.
        if (percent >= 0 && percent <= 33)
            resultView.setText("Fair");
        else if (percent > 33 && percent <= 60)
            resultView.setText("Good");
        else if (percent > 60 && percent <= 80)
            resultView.setText("Better");
        else if (percent > 80 && percent <= 100)
            resultView.setText("Excellent");

        ArrayList<PieEntry> entries = new ArrayList<>();
        // The third argument attaches 0, 1 and 2 as each slice's data object; the labels name the
        // slices.
        entries.add(new PieEntry(correctCount, "correct", 0));
        entries.add(new PieEntry(wrongCount, "wrong", 1));
        entries.add(new PieEntry(skippedCount, "skipped", 2));
        PieDataSet dataSet = new PieDataSet(entries, "Quiz Result");
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentValueFormatter2(this));
        data.setValueTextColor(Color.WHITE);
        // With percent values on, the chart turns the three counts into shares of their sum before
        // formatting, so the slices show proportions rather than raw counts.
        chart.setUsePercentValues(true);
        chart.setData(data);
        chart.invalidate();

        findViewById(R.id.llSolution).setOnClickListener(v -> {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                openSolutions();
            }
        });

        // Captures only shareContainer, not the whole screen; a failed save returns null, and
        // shareImage then does nothing.
        findViewById(R.id.llShareResult).setOnClickListener(v -> shareImage(saveBitmap(screenshot(shareContainer))));

        findViewById(R.id.btnReattempt).setOnClickListener(v -> {
            // Every question starts blank again: unanswered, nothing checked, no review mark.
            for (Question question : questions) {
                question.answerStatus = 0;
                question.selectedOptionId = -1;
                question.userAnswer = 0;
                question.marked = 0;
            }
            // The reset questions go back with the original quiz id, name and total time, the time
            // now as a long. finish comes first so this result screen leaves the back stack.
            Intent intent = new Intent(QuizResultActivity.this, QuizActivity.class);
            intent.putExtra("questions", questions);
            intent.putExtra("quiz_id", getIntent().getStringExtra("quiz_id"));
            intent.putExtra("quiz_name", getIntent().getStringExtra("quiz_name"));
            intent.putExtra("total_time", Long.parseLong(getIntent().getStringExtra("total_time")));
            intent.putExtra("from", "reattempt");
            finish();
            startActivity(intent);
        });
    }

    public final void openSolutions() {
        Intent intent = new Intent(QuizResultActivity.this, QuizSolutionActivity.class);
        intent.putExtra("questionList", questions);
        startActivity(intent);
    }

    /** "m:ss" under an hour, else "h:mm:ss", e.g. 65 gives "1:05" and 3725 gives "1:02:05". */
    public String formatTime(int seconds) {
        int hours = seconds / 3600, minutes = seconds / 60 % 60, second = seconds % 60;
        return hours > 0 ? String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, second)
                : String.format(Locale.ENGLISH, "%d:%02d", minutes, second);
    }

    public Bitmap screenshot(View view) {
        // Width and height are raised to at least 1 because createBitmap throws on a zero size,
        // which a view that has not been laid out reports; such a view yields a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a JPEG into the app's external Pictures directory. */
    public File saveBitmap(Bitmap bitmap) {
        File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // The millisecond prefix keeps names apart between shares, and createTempFile appends
            // its own random part as well.
            File imageFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg", directory);
            // Try-with-resources closes the stream before the file is returned, so the JPEG at
            // quality 90 is complete when shared.
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return imageFile;
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }
    }

    public final void shareImage(File file) {
        if (file == null) return;
        String appName = getResources().getString(R.string.app_name);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The read grant lets the receiving app open the content URI built below without needing
        // storage access of its own.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My " + appName + " Result");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "My result in " + appName + ". Install " + appName
                + " at: https://play.google.com/store/apps/details?id=" + getPackageName());
        // The authority must match a FileProvider declared for this app whose paths cover the
        // Pictures directory, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "math.tricks.shortcuts.android.fileprovider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // If no activity can take the chooser intent, the toast is shown instead of the exception
        // escaping.
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Result"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
