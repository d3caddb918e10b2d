/*
 * Shows the result of a finished exam by reading per-section counts from comma-separated intent
 * extras, summing them into totals, and filling in marks, percentage, a grade word, elapsed time,
 * rank, a pie chart of correct, wrong and skipped answers, and one list row per section. The five
 * section arrays are read in parallel by index, both in the totals loop and in the inner adapter,
 * so every extra must list the sections in the same order. Buttons open the solutions screen
 * (behind an interstitial ad when one has loaded), the leaderboard, or a reattempt that clears the
 * recorded answers and restarts the exam. Sharing captures the result card, writes it with
 * saveBitmap and sends it with shareImage, either right away or from onRequestPermissionsResult
 * once request code 1 is answered.
 */
package math.tricks.shortcuts.activity;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import app.callbacks.ExamResultValueFormatter;
import app.model.Question;
import app.model.Topic;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class ExamResultActivity extends AppCompatActivity {

    public Context context;
    public AppCompatTextView examNameView, timeView, rankView, dateView, marksView, percentView, resultView;
    public ArrayList<Topic> questionSections;
    /**
     * examDate and examName hold intent extras as they arrive; timeText is built in onCreate from
     * two second counts; rank and totalUsers are shown together as "rank/totalUsers".
     */
    public String examDate, timeText, rank, totalUsers, examName;
    public RelativeLayout shareContainer;
    public LinearLayout solutionLayout, shareLayout, leaderboardLayout;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public PieChart chart;
    /**
     * Parallel arrays produced by splitting intent extras on commas; index i in each one describes
     * the same section, and sectionNames sets how many sections there are.
     */
    public String[] sectionNames, sectionTotals, sectionCorrect, sectionWrong, sectionSkipped;
    /**
     * Running totals that start at zero and are summed once in onCreate; they feed the marks text,
     * the percentage, the pie slices and the leaderboard extra.
     */
    public int totalMarks = 0, correctCount = 0, wrongCount = 0, skippedCount = 0;
    public double percent = 0;
    public InterstitialAd interstitialAd;
    /**
     * Requested together with request code 1 when a share is attempted without both storage
     * permissions.
     */
    public static String[] PERMISSIONS = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        DialogUtil.createProgressDialog(this);

        // The ad starts loading here so it may be ready by the time the solutions button is
        // tapped; isLoaded() is checked only at that point.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Runs after the ad shown from the solutions click is dismissed, so the solutions
            // screen still opens after the ad, with the same extra as the direct path.
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(ExamResultActivity.this, ExamSolutionActivity.class);
                intent.putExtra("questionSectionList", questionSections);
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }
        });

        examNameView = findViewById(R.id.txtExamName);
        timeView = findViewById(R.id.txtTimeValue);
        rankView = findViewById(R.id.txtRankValue);
        dateView = findViewById(R.id.txtExamDate);
        marksView = findViewById(R.id.txtMarksValue);
        percentView = findViewById(R.id.txtPerValue);
        resultView = findViewById(R.id.txtResultValue);
        chart = findViewById(R.id.chart1);
        solutionLayout = findViewById(R.id.llSolution);
        shareLayout = findViewById(R.id.llShareResult);
        leaderboardLayout = findViewById(R.id.llLeaderboard);
        shareContainer = findViewById(R.id.rlShareResult);

        // Splitting "Algebra,Geometry" gives two sections; a missing extra makes split throw a
        // NullPointerException, so the caller must supply every one of these extras.
        sectionNames = getIntent().getStringExtra("sec_name").split(",");
        sectionTotals = getIntent().getStringExtra("total_sec").split(",");
        sectionCorrect = getIntent().getStringExtra("correct_sec").split(",");
        sectionWrong = getIntent().getStringExtra("wrong_sec").split(",");
        sectionSkipped = getIntent().getStringExtra("skip_sec").split(",");
        totalUsers = getIntent().getStringExtra("total_users");
        rank = getIntent().getStringExtra("rank");

        // Unchecked cast; the same list is passed on to the solutions screen and, in the reattempt
        // handler, read again from the intent.
        questionSections = (ArrayList<Topic>) getIntent().getSerializableExtra("questionSectionList");

        recyclerView = findViewById(R.id.rvSectionResult);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads the section arrays from the enclosing activity, which are already
        // assigned above, so the row count is known at this point.
        SectionResultAdapter sectionResultAdapter = new SectionResultAdapter(context);
        recyclerView.setAdapter(sectionResultAdapter);

        // Walks sectionNames.length entries, so every other array needs at least that many;
        // parseInt throws on text that is not an integer. Example: totals "10,15" and correct
        // "6,9" give totalMarks 25 and correctCount 15.
        for (int i = 0; i < sectionNames.length; i++) {
            totalMarks = totalMarks + Integer.parseInt(sectionTotals[i]);
            correctCount = correctCount + Integer.parseInt(sectionCorrect[i]);
            wrongCount = wrongCount + Integer.parseInt(sectionWrong[i]);
            skippedCount = skippedCount + Integer.parseInt(sectionSkipped[i]);
        }

        examName = getIntent().getStringExtra("exam_name");
        examDate = getIntent().getStringExtra("exam_date");
        // The double casts prevent integer division; continuing the example, 15 / 25 * 100 gives
        // 60.0.
        percent = ((double) correctCount / (double) totalMarks) * 100;

        // Both times arrive as strings of seconds. Example: total 3600 and remaining 1335 give an
        // attempt time of 2265, shown as "37:45/1:00:00".
        int totalSeconds = Integer.parseInt(getIntent().getStringExtra("total_time"));
        int remainSeconds = Integer.parseInt(getIntent().getStringExtra("remain_time"));
        int attemptTime = totalSeconds - remainSeconds;

        timeText = formatTime(attemptTime) + "/" + formatTime(totalSeconds);

        examNameView.setText(examName);
        dateView.setText("Date : " + examDate);
        timeView.setText(timeText);
        rankView.setText(rank + "/" + totalUsers);
        marksView.setText(String.valueOf(correctCount) + "/" + String.valueOf(totalMarks));
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, so 60.0
        // is shown as "60.00%".
        percentView.setText(String.format(Locale.ENGLISH, "%.2f", percent) + "%");

        // Bands are closed at the top: exactly 33 is "Fair" and 60.0 from the example is "Good"; a
        // value outside 0 to 100 matches no band and leaves the result text as the layout set it.
        if (percent >= 0 && percent <= 33)
            resultView.setText("Fair");
        else if (percent > 33 && percent <= 60)
            resultView.setText("Good");
        else if (percent > 60 && percent <= 80)
            resultView.setText("Better");
        else if (percent > 80 && percent <= 100)
            resultView.setText("Excellent");

        // Percent mode makes each slice value a share of correct plus wrong plus skipped instead
        // of a raw count.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.animateXY(1400, 1400);
        chart.setDrawEntryLabels(false);

        // Keeps the legend below the chart and lets it wrap, since entry labels on the slices are
        // turned off above.
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7);
        l.setYEntrySpace(0f);
        l.setWordWrapEnabled(true);

        // The slices are always added in the same order of correct, wrong and skipped, so each one
        // takes the same position in the material color list every time.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(correctCount, "correct", 0));
        entries.add(new PieEntry(wrongCount, "wrong", 1));
        entries.add(new PieEntry(skippedCount, "skipped", 2));

        PieDataSet dataSet = new PieDataSet(entries, "Exam Result");
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new ExamResultValueFormatter(this));
        data.setValueTextSize(7f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        chart.setData(data);
        // Passing null clears any highlighted slice before the chart is redrawn.
        chart.highlightValues(null);
        chart.invalidate();

        solutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this check passes, the solution screen opens from onAdClosed() above
                // instead. Both paths send the same questionSections extra.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent = new Intent(ExamResultActivity.this, ExamSolutionActivity.class);
                    intent.putExtra("questionSectionList", questionSections);
                    startActivity(intent);
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must already be granted to capture and share straight
                // away; otherwise the capture waits for the permission result.
                ExamResultActivity activity = ExamResultActivity.this;
                // Check if we have read or write permission
                int pReadPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int pWritePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (pReadPermission == PackageManager.PERMISSION_GRANTED && pWritePermission == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission Message", "All permissions have already been granted.");

                    // The drawing cache is enabled only long enough to copy the result card into a
                    // bitmap, then turned off again.
                    View rootView = shareContainer;
                    rootView.setDrawingCacheEnabled(true);
                    Bitmap rootViewBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    rootView.setDrawingCacheEnabled(false);

                    File savedBitmapFile = saveBitmap(rootViewBitmap);
                    shareImage(savedBitmapFile);
                } else {
                    Log.e("Permission Message", "All permissions has not been granted. Requesting permissions.");
                    // Request code 1 is the value onRequestPermissionsResult checks before taking
                    // the screenshot.
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                }
            }
        });

        leaderboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamResultActivity.this, LeaderboardActivity.class);
                // The time extras are passed on as the same strings received, while the correct
                // count is turned back into a string.
                intent.putExtra("id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("name", examName);
                intent.putExtra("type", "exam");
                intent.putExtra("user_rank", rank);
                intent.putExtra("total_time", getIntent().getStringExtra("total_time"));
                intent.putExtra("remain_time", getIntent().getStringExtra("remain_time"));
                intent.putExtra("correct_ques", String.valueOf(correctCount));
                startActivity(intent);
            }
        });

        findViewById(R.id.btnReattempt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each question in every section is reset to its starting values (answerStatus 0,
                // selectedOptionId -1, userAnswer 0, marked 0) so the exam screen starts from a
                // blank attempt.
                ArrayList<Topic> sections = (ArrayList<Topic>) getIntent().getSerializableExtra("questionSectionList");
                for (int i = 0; i < sections.size(); i++) {
                    ArrayList<Question> question = sections.get(i).subtopics;
                    for (int k = 0; k < question.size(); k++) {
                        question.get(k).answerStatus = 0;
                        question.get(k).selectedOptionId = -1;
                        question.get(k).userAnswer = 0;
                        question.get(k).marked = 0;
                    }
                }

                Intent intent = new Intent(context, ExamActivity.class);
                intent.putExtra("questionSectionList", sections);
                intent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                intent.putExtra("exam_name", getIntent().getStringExtra("exam_name"));
                intent.putExtra("exam_type", "4");
                // This screen receives total_time as a string but sends it to the exam screen as a
                // long.
                intent.putExtra("total_time", Long.parseLong(getIntent().getStringExtra("total_time")));
                intent.putExtra("from", "reattempt");
                // Finishing first removes this result screen from the back stack, so going back
                // from the new attempt does not return to the old result.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            Log.e("Permission Message", "Received response for all permissions request.");

            // An empty result array, as when the request is cancelled, counts as not granted; the
            // loop stops at the first denial.
            boolean bAllPermissionsGranted = (grantResults.length >= 1);
            // checks whether all requested permissions have been granted
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    bAllPermissionsGranted = false;
                    break;
                }
            }
            // Repeats the capture and share from the share click once the user grants the
            // permissions.
            if (bAllPermissionsGranted) {
                // Take screenshot
                View rootView = shareContainer;
                rootView.setDrawingCacheEnabled(true);
                Bitmap rootViewBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                rootView.setDrawingCacheEnabled(false);

                File savedBitmapFile = saveBitmap(rootViewBitmap);
                shareImage(savedBitmapFile);
            }
        } else {
            // Any other request code is left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's own external Pictures folder, named
     * from the current time in milliseconds plus the random suffix added by createTempFile, and
     * closes the stream in the finally block whatever the outcome.
     */
    public File saveBitmap(Bitmap bitmap) {
        File imageFile = null;
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            imageFile = File.createTempFile(System.currentTimeMillis() + "", ".jpg", directory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                Log.e("GREC", e.getMessage(), e);
            }
        }

        return imageFile;
    }

    /**
     * Turns a count of seconds into "m:ss" under an hour and "h:mm:ss" from an hour up. Examples:
     * 125 gives "2:05", and 3725 gives 62 minutes, split into 1 hour and 2 minutes, so "1:02:05".
     */
    public String formatTime(int seconds) {
        String time;
        String secondString = "";
        int second = seconds % 60;
        int minutes = seconds / 60;
        // The minutes are padded to two digits only when an hour part is shown before them; under
        // an hour they are printed as they are.
        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes % 60;
            if (minutes < 10)
                time = hours + ":" + "0" + minutes + ":";
            else
                time = hours + ":" + minutes + ":";
        } else
            time = "" + minutes + ":";

        if (second < 10)
            secondString = "0" + second;
        else
            secondString = "" + second;

        time = time + secondString;
        return time;
    }

    /**
     * Sends the saved image with a subject and a message through the system chooser, and shows a
     * toast if no app can take the share.
     */
    public final void shareImage(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // NEW_TASK lets the target app open in its own task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Set text message
        String text = "My result in " + getResources().getString(R.string.app_name) +
                ". Install " + getResources().getString(R.string.app_name) + " at: https://play.google.com/store/apps/details?id=" + getPackageName();

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My " + getResources().getString(R.string.app_name) + " Result");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        Uri uri;
        // From API 24 a file URI handed to another app is rejected, so a FileProvider content URI
        // is used there; its authority string must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(
                    context,
                    "math.tricks.shortcuts.android.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(shareIntent, "Share Result"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds one row per section, reading the outer activity's parallel arrays directly instead of
     * holding a copy.
     */
    public class SectionResultAdapter extends RecyclerView.Adapter {

        public LayoutInflater inflater;

        public SectionResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // The row count comes from sectionNames, so onBindViewHolder indexes the other four
            // arrays with positions limited to that length.
            return sectionNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates SectionViewHolder.
            SectionViewHolder viewHolder = (SectionViewHolder) holder;

            viewHolder.sectionView.setText(sectionNames[position]);
            viewHolder.totalView.setText(sectionTotals[position]);
            viewHolder.correctView.setText(sectionCorrect[position]);
            viewHolder.wrongView.setText(sectionWrong[position]);
            viewHolder.skipView.setText(sectionSkipped[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.custom_section_result, parent, false);
            SectionViewHolder holder = new SectionViewHolder(view);
            return holder;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView sectionView, totalView, correctView, wrongView, skipView;

            public SectionViewHolder(View itemView) {
                super(itemView);

                sectionView = itemView.findViewById(R.id.txtSection);
                totalView = itemView.findViewById(R.id.txtTotalValue);
                correctView = itemView.findViewById(R.id.txtCorrectValue);
                wrongView = itemView.findViewById(R.id.txtWrongValue);
                skipView = itemView.findViewById(R.id.txtSkipValue);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like back; super is still called with the same item.
        if (id == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
