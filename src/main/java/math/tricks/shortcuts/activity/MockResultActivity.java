/*
 * Shows the outcome of a finished mock test from comma-separated per-section counts and timing
 * strings passed in the launching Intent. It totals those counts and fills the text views, a grade
 * label, a pie chart and a per-section list. initView must run before listeners, because the click
 * handlers read the views, totals and question list it sets. From here the user can open the
 * solutions (behind an interstitial ad when one is loaded), a leaderboard, or a reset reattempt of
 * the same test. Sharing captures the result layout as a JPEG in app-specific storage, asking for
 * storage permissions first and finishing the share in onRequestPermissionsResult once they are
 * granted.
 */
package math.tricks.shortcuts.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.PercentValueFormatter;
import app.model.Question;
import app.model.Topic;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import common.dialog.DialogUtil;

import math.tricks.shortcuts.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fields are public and shared with the inner SectionAdapter, which reads the section arrays
 * straight from this activity.
 */
public class MockResultActivity extends AppCompatActivity {

    public ArrayList<Topic> questionSections;
    public double percentage = 0;
    /**
     * These start at zero and are only ever added to by the loop in initView, so that loop must
     * run once per instance for the totals to be right.
     */
    public int totalMarks = 0, correctMarks = 0, wrongMarks = 0, skippedMarks = 0;
    /**
     * These are parallel arrays built by splitting Intent strings, so index i in each describes
     * the same section. Every array needs at least as many entries as sectionNames.
     */
    public String[] sectionNames, sectionTotals, sectionCorrect, sectionWrong, sectionSkipped;
    public String examName, examDate, timeValue, totalUsers, rank;

    public AppCompatTextView examNameView, timeView, rankView, examDateView, marksView, percentView, resultView;
    public PieChart chart;
    public RecyclerView sectionRecyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public LinearLayout solutionLayout, shareLayout, leaderboardLayout;
    public RelativeLayout shareResultLayout;

    /**
     * Both storage permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public Context context;

    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mock Test Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This is set before initView, which passes it to the layout manager and the adapter.
        context = this;
        DialogUtil.createProgressDialog(this);

        // LOAD INTERSTITIAL AD //
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        // INTERSTITIAL AD REQUEST //
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // AD LISTENER //
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // This runs whenever the ad is dismissed, which is how the solution click
                // continues after show(). It sends the same question list as the no-ad path.
                Intent intent = new Intent(MockResultActivity.this, MockSolutionActivity.class);
                intent.putExtra("questionSectionList", questionSections);
                startActivity(intent);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });

        initView();
        listeners();
    }

    //init view
    private void initView() {
        examNameView = findViewById(R.id.txtExamName);
        timeView = findViewById(R.id.txtTimeValue);
        rankView = findViewById(R.id.txtRankValue);
        examDateView = findViewById(R.id.txtExamDate);
        marksView = findViewById(R.id.txtMarksValue);
        percentView = findViewById(R.id.txtPerValue);
        resultView = findViewById(R.id.txtResultValue);
        chart = findViewById(R.id.chart1);
        solutionLayout = findViewById(R.id.llSolution);
        shareLayout = findViewById(R.id.llShareResult);
        leaderboardLayout = findViewById(R.id.llLeaderboard);
        shareResultLayout = findViewById(R.id.rlShareResult);

        // String.split drops trailing empty strings, so "10,20," gives two entries. A missing
        // extra makes getStringExtra return null, and then this line throws.
        sectionNames = getIntent().getStringExtra("sec_name").split(",");
        sectionTotals = getIntent().getStringExtra("total_sec").split(",");
        sectionCorrect = getIntent().getStringExtra("correct_sec").split(",");
        sectionWrong = getIntent().getStringExtra("wrong_sec").split(",");
        sectionSkipped = getIntent().getStringExtra("skip_sec").split(",");

        totalUsers = getIntent().getStringExtra("total_users");
        rank = getIntent().getStringExtra("rank");

        // get question sections from Intent
        questionSections = (ArrayList<Topic>) getIntent().getSerializableExtra("questionSectionList");

        // init section recycler view
        sectionRecyclerView = findViewById(R.id.rvSectionResult);
        sectionRecyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        sectionRecyclerView.setLayoutManager(layoutManager);
        // The adapter reads the section arrays, which are already filled by this point.
        SectionAdapter adapter = new SectionAdapter(context);
        sectionRecyclerView.setAdapter(adapter);


        // Each entry must parse as an int, or NumberFormatException is thrown. For example, totals
        // "20,20" and correct "15,15" give totalMarks 40 and correctMarks 30.
        for (int i = 0; i < sectionNames.length; i++) {
            totalMarks = totalMarks + Integer.parseInt(sectionTotals[i]);
            correctMarks = correctMarks + Integer.parseInt(sectionCorrect[i]);
            wrongMarks = wrongMarks + Integer.parseInt(sectionWrong[i]);
            skippedMarks = skippedMarks + Integer.parseInt(sectionSkipped[i]);
        }

        examName = getIntent().getStringExtra("exam_name");
        examDate = getIntent().getStringExtra("exam_date");

        // For 30 correct out of 40 this gives 75.0. When totalMarks is 0, the division is 0.0/0.0,
        // which gives NaN; NaN matches none of the grade branches below, so this code sets no
        // result label.
        percentage = ((double) correctMarks / (double) totalMarks) * 100;

        // Despite its name, remainTime holds the time taken, which is total minus remaining, both
        // treated as seconds by formatTime. For example, total 3600 and remain 1200 give 2400,
        // shown as "40:00/1:00:00".
        int remainTime = Integer.parseInt(getIntent().getStringExtra("total_time")) - Integer.parseInt(getIntent().getStringExtra("remain_time"));
        String takenTime = formatTime(remainTime);
        String totalTime = formatTime(Integer.parseInt(getIntent().getStringExtra("total_time")));

        timeValue = takenTime + "/" + totalTime;

        examNameView.setText(examName);
        examDateView.setText("Date : " + examDate);
        timeView.setText(timeValue);
        rankView.setText(rank + "/" + totalUsers);
        marksView.setText(String.valueOf(correctMarks) + "/" + String.valueOf(totalMarks));
        // Locale.ENGLISH keeps a dot as the decimal separator on every device, so 75.0 shows as
        // "75.00%".
        percentView.setText(String.format(Locale.ENGLISH, "%.2f", percentage) + "%");

        // Each range includes its upper bound. Exactly 33 gives Fair, 33.5 and 60 give Good, 80
        // gives Better, and values outside 0 to 100 set no label.
        if (percentage >= 0 && percentage <= 33) {
            resultView.setText("Fair");
        } else if (percentage > 33 && percentage <= 60) {
            resultView.setText("Good");
        } else if (percentage > 60 && percentage <= 80) {
            resultView.setText("Better");
        } else if (percentage > 80 && percentage <= 100) {
            resultView.setText("Excellent");
        }

        // With percent values on, each slice shows its share of correct + wrong + skipped, not its
        // share of totalMarks.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.animateXY(1400, 1400);
        chart.setDrawEntryLabels(false);

        // Legends
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setWordWrapEnabled(true);

        ArrayList<PieEntry> entries = new ArrayList<>();

        // The third argument is attached as the entry's data object; this class never reads it
        // back.
        entries.add(new PieEntry(correctMarks, "correct", 0));
        entries.add(new PieEntry(wrongMarks, "wrong", 1));
        entries.add(new PieEntry(skippedMarks, "skipped", 2));


        PieDataSet dataSet = new PieDataSet(entries, "Mock Test Result");
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentValueFormatter(this));
        data.setValueTextSize(7f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);

        chart.setData(data);
        // This clears any highlighted slice before invalidate triggers the redraw.
        chart.highlightValues(null);

        chart.invalidate();

    }

    // on click listeners
    private void listeners() {

        solutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isLoaded() is true, show() runs instead of starting the solution screen here.
                // The listener's onAdClosed() then starts it.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                else {
                    Intent intent = new Intent(MockResultActivity.this, MockSolutionActivity.class);
                    intent.putExtra("questionSectionList", questionSections);
                    startActivity(intent);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs both storage permissions. If either is missing, the request is
                // made and the capture happens later in onRequestPermissionsResult instead of
                // here.
                if (ContextCompat.checkSelfPermission(MockResultActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(MockResultActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission Message", "All permissions has not been granted. Requesting permissions.");
                    ActivityCompat.requestPermissions(MockResultActivity.this, permissions, 1);
                } else {
                    Log.e("Permission Message", "All permissions have already been granted.");

                    // The drawing cache is turned on only around the capture and switched off
                    // again right after it.
                    shareResultLayout.setDrawingCacheEnabled(true);

                    Bitmap nBitmap = Bitmap.createBitmap(shareResultLayout.getDrawingCache());

                    shareResultLayout.setDrawingCacheEnabled(false);
                    File image = saveBitmapToFile(nBitmap);
                    shareImage(image);
                }
            }
        });

        leaderboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MockResultActivity.this, LeaderboardActivity.class);
                // The leaderboard receives the raw Intent strings for the exam id and times, plus
                // the summed correct count as a string.
                intent.putExtra("id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("name", examName);
                intent.putExtra("type", "mock");
                intent.putExtra("user_rank", rank);
                intent.putExtra("total_time",getIntent().getStringExtra("total_time"));
                intent.putExtra("remain_time", getIntent().getStringExtra("remain_time"));
                intent.putExtra("correct_ques", String.valueOf(correctMarks));
                startActivity(intent);

            }
        });

        findViewById(R.id.btnReattempt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This reads the question list from the Intent again and clears each question's
                // answer status, selection, user answer, mark and bookmark before the new attempt.
                // Nested lists must be non-null, or the loops throw.
                ArrayList<Topic> questionSectionList = (ArrayList<Topic>) getIntent().getSerializableExtra("questionSectionList");

                for (int i = 0; i < questionSectionList.size(); i++) {

                    ArrayList<Question> questionsList = questionSectionList.get(i).subtopics;

                    for (int j = 0; j < questionsList.size(); j++) {

                        Question item = questionsList.get(j);
                        item.answerStatus = 0;
                        item.selectedOptionId = -1;
                        item.userAnswer = 0;
                        item.marked = 0;
                        item.bookmarked = 0;

                    }
                }

                Intent intent = new Intent(context, MockActivity.class);
                intent.putExtra("questionSectionList", questionSectionList);
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("exam_name", getIntent().getStringExtra("exam_name"));
                // exam_type is fixed at "5", and total_time is sent here as a long, unlike the
                // string the leaderboard receives.
                intent.putExtra("exam_type", "5");
                intent.putExtra("total_time", Long.parseLong(getIntent().getStringExtra("total_time")));
                intent.putExtra("from", "reattempt");
                // finish() only schedules this activity to close, so the startActivity after it
                // still launches the reattempt and leaves the result screen off the back stack.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation behaves like Back, and super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts seconds to M:SS, or to H:MM:SS once minutes reach 60; minutes are not padded below
     * an hour. For example, 125 gives "2:05", while 3725 gives 62 minutes, which becomes 1 hour 2
     * minutes 5 seconds, "1:02:05".
     */
    public String formatTime(int time) {

        String formatTime = "";

        int Seconds = time % 60;
        int Minutes = time / 60;

        if (Minutes >= 60) {
            int Hours = Minutes / 60;
            Minutes = Minutes % 60;

            if (Minutes < 10) {
                if (Seconds < 10) {
                    formatTime = Hours + ":0" + Minutes + ":0" + Seconds;
                } else {
                    formatTime = Hours + ":0" + Minutes + ":" + Seconds;
                }
            } else {

                if (Seconds < 10) {
                    formatTime = Hours + ":" + Minutes + ":0" + Seconds;
                } else {
                    formatTime = Hours + ":" + Minutes + ":" + Seconds;
                }

            }
        } else {
            if (Seconds < 10) {
                formatTime = Minutes + ":0" + Seconds;
            } else {
                formatTime = Minutes + ":" + Seconds;
            }
        }

        return formatTime;
    }

    /**
     * Shows one row per section, reading the activity's parallel arrays by position.
     */
    public class SectionAdapter extends RecyclerView.Adapter {

        public LayoutInflater inflater;

        public SectionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.custom_section_result, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

            final SectionViewHolder viewHolder = (SectionViewHolder) holder;


            // position indexes every section array alike, so all five must line up.
            viewHolder.sectionName.setText(sectionNames[position]);
            viewHolder.totalValue.setText(sectionTotals[position]);
            viewHolder.correctValue.setText(sectionCorrect[position]);
            viewHolder.wrongValue.setText(sectionWrong[position]);
            viewHolder.skipValue.setText(sectionSkipped[position]);
        }

        @Override
        public int getItemCount() {
            // The row count follows sectionNames, so a shorter array elsewhere makes binding throw
            // an index error.
            return sectionNames.length;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView sectionName, totalValue, correctValue, wrongValue, skipValue;

            public SectionViewHolder(View itemView) {
                super(itemView);

                sectionName = itemView.findViewById(R.id.txtSection);
                totalValue = itemView.findViewById(R.id.txtTotalValue);
                correctValue = itemView.findViewById(R.id.txtCorrectValue);
                wrongValue = itemView.findViewById(R.id.txtWrongValue);
                skipValue = itemView.findViewById(R.id.txtSkipValue);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                Log.e("Permission Message", "Received response for all permissions request.");

                // share only when at least one result came back and every result is granted
                boolean allGranted = grantResults.length >= 1;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }

                if (allGranted) {
                    // This is the same capture-and-share sequence as the share click handler, run
                    // here once the permission result arrives.
                    shareResultLayout.setDrawingCacheEnabled(true);

                    Bitmap nBitmap = Bitmap.createBitmap(shareResultLayout.getDrawingCache());

                    shareResultLayout.setDrawingCacheEnabled(false);

                    File image = saveBitmapToFile(nBitmap);
                    shareImage(image);
                }
            }
            break;
            default: {
                // Any other request code is passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public File saveBitmapToFile(Bitmap bitmap) {
        File file = null;
        // This is the app-specific Pictures directory on external storage. getExternalFilesDir
        // returns null when that storage is unavailable, and createTempFile then falls back to the
        // default temp directory.
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        try {
            // The prefix is the current time in milliseconds, which meets createTempFile's
            // three-character minimum. createTempFile adds a unique part and the .jpg suffix, so
            // repeated shares never overwrite each other.
            file = File.createTempFile(System.currentTimeMillis() + "", ".jpg", directory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 90. Write errors are logged rather than
            // thrown, and the file is returned either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        } finally {
            // close runs in finally whether or not the write succeeded, and a close failure is
            // logged too.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    Log.e("GREC", ex.getMessage(), ex);
                }
            }
        }
        return file;
    }

    public final void shareImage(File file) {
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("image/*");
        intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The subject and text both take the app name from resources and the package name from the
        // running app, so they follow the build without edits here.
        String shareText = "My result in " + getResources().getString(R.string.app_name) +
                ". Install " + getResources().getString(R.string.app_name) +
                " at: https://play.google.com/store/apps/details?id=" + getPackageName();
        intentShare.putExtra(Intent.EXTRA_SUBJECT, "My " + getResources().getString(R.string.app_name) + " Result");
        intentShare.putExtra(Intent.EXTRA_TEXT, shareText);

        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "math.tricks.shortcuts.android.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intentShare.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Wrapping in a chooser lets the user pick the target app; when no app accepts image
            // sends, a toast is shown instead.
            startActivity(Intent.createChooser(intentShare, "Share Result"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

}
