/*
 * Tests ExamResultActivity with the extras ExamActivity sends after a submit, built in open() from
 * ExamActivityTest.sections and per-section count strings. It checks the summary text, the
 * per-section rows and the pie chart. It also checks the intents for solutions, the leaderboard
 * and a blank reattempt. Finally it checks the share flow, which first asks for storage permission
 * and then sends a screenshot through FileProvider. FileProvider's cached roots are cleared before
 * and after every test, so each test uses its own files directory.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import app.model.Question;
import app.model.Topic;

@RunWith(RobolectricTestRunner.class)
public class ExamResultActivityTest {

    /** FileProvider keeps the roots of the first test's files directory in a static map: forget them. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The field is private, so setAccessible opens it before it is cleared.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The extras ExamActivity.openResult puts after Reasoning 1 right 1 wrong, Maths 1 right 2 skipped. */
    static ExamResultActivity open() {
        // Answers 2,3,2,0,0 against correct answers 2,1,2,3,1 give Reasoning one right and one
        // wrong, and Maths one right and two skipped. This matches the count strings passed beside
        // them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity.class)
                .putExtra("questionSectionList", ExamActivityTest.sections(2, 3, 2, 0, 0))
                .putExtra("exam_id", "201").putExtra("exam_name", "Mental Maths Exam").putExtra("exam_date", "01-05-2020")
                .putExtra("total_time", "300").putExtra("remain_time", "180").putExtra("total_users", "3").putExtra("rank", "2")
                .putExtra("sec_name", "Reasoning,Maths").putExtra("total_sec", "2,3").putExtra("correct_sec", "1,1")
                .putExtra("wrong_sec", "1,0").putExtra("skip_sec", "0,2");
        return Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsSummarySectionRowsAndChart() {
        ExamResultActivity activity = open();
        assertEquals("Mental Maths Exam", activity.examNameView.getText().toString());
        assertEquals("Date : 01-05-2020", activity.dateView.getText().toString());
        // Time spent is total minus remaining: 300 - 180 = 120 seconds, shown as 2:00 out of 5:00.
        assertEquals("2:00/5:00", activity.timeView.getText().toString());
        assertEquals("2/3", activity.rankView.getText().toString());
        // Marks are total correct over total questions: 1+1 out of 2+3 gives 2/5, which is 40.00%.
        assertEquals("2/5", activity.marksView.getText().toString());
        assertEquals("40.00%", activity.percentView.getText().toString());
        assertEquals("Good", activity.resultView.getText().toString());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // The slices are correct, wrong and skipped, each summed over both sections: 2, 1 and 2.
        PieDataSet slices = (PieDataSet) activity.chart.getData().getDataSetByIndex(0);
        assertEquals(2f, slices.getEntryForIndex(0).getValue(), 0);     // correct
        assertEquals(1f, slices.getEntryForIndex(1).getValue(), 0);     // wrong
        assertEquals(2f, slices.getEntryForIndex(2).getValue(), 0);     // skipped
        // The formatter prints a value as a percentage with two decimals, and a zero value as an
        // empty string, so empty slices carry no label.
        assertEquals("40.00%", slices.getValueFormatter().getFormattedValue(40f, slices.getEntryForIndex(0), 0, null));
        assertEquals("", slices.getValueFormatter().getFormattedValue(0f, slices.getEntryForIndex(0), 0, null));
    }

    @Test
    public void solutionsAndLeaderboardOpenWithTheExam() {
        ExamResultActivity activity = open();
        activity.solutionLayout.performClick();
        Intent solution = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamSolutionActivity.class.getName(), solution.getComponent().getClassName());
        // The solution screen gets the same two sections.
        assertEquals(2, ((ArrayList<?>) solution.getSerializableExtra("questionSectionList")).size());

        activity.leaderboardLayout.performClick();
        Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), leaderboard.getComponent().getClassName());
        // The leaderboard opens for exam 201 with type "exam".
        assertEquals("201", leaderboard.getStringExtra("id"));
        assertEquals("exam", leaderboard.getStringExtra("type"));
    }

    @Test
    public void reattemptRestartsTheExamBlank() {
        ExamResultActivity activity = open();
        // Reattempt restarts ExamActivity with from set to "reattempt" and total_time as the long
        // 300, taken from the string extra. Every question is reset to status 0, selectedOptionId
        // -1 and answer 0.
        activity.findViewById(math.tricks.shortcuts.R.id.btnReattempt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reattempt", next.getStringExtra("from"));
        assertEquals(300L, next.getLongExtra("total_time", 0));
        Question first = ((ArrayList<Topic>) next.getSerializableExtra("questionSectionList")).get(0).subtopics.get(0);
        assertEquals(0, first.answerStatus);
        assertEquals(-1, first.selectedOptionId);
        assertEquals(0, first.userAnswer);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAsksStoragePermissionThenSendsTheScreenshot() {
        ExamResultActivity activity = open();
        activity.shareLayout.performClick();
        // The first tap has no storage permission, so it requests it with request code 1.
        // Robolectric records that request as a started permission activity.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The container is measured and laid out so it has a size to draw into the screenshot.
        activity.shareContainer.measure(0, 0);
        activity.shareContainer.layout(0, 0, 400, 400);
        activity.shareLayout.performClick();
        // With permission granted, the tap starts a chooser wrapping an image send intent. Its
        // stream is a URI under the app's FileProvider authority, and its text contains the app's
        // package id.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("math.tricks.shortcuts.android.fileprovider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=math.tricks.shortcuts"));
    }
}
