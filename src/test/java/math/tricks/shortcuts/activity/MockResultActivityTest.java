/*
 * Robolectric tests of MockResultActivity, launched with the extras that MockActivity.openResult
 * would send. They cover the summary texts, the pie chart and its value formatter, and navigation
 * to solutions, leaderboard and a blank reattempt. They also cover sharing, which first asks for
 * storage permission and then sends a screenshot through a FileProvider URI. The FileProvider
 * roots are reset with ExamResultActivityTest's routine both before and after each test, so every
 * test starts and ends in the same state.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.Question;
import app.model.Topic;
import math.tricks.shortcuts.R;

@RunWith(RobolectricTestRunner.class)
public class MockResultActivityTest {

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Borrows the other test class's routine through a throwaway instance; none of that
        // instance's state is kept.
        new ExamResultActivityTest().forgetFileProviderRoots();
    }

    /** The extras MockActivity.openResult puts after Arithmetic 1 right 1 wrong, Reasoning 1 right 1 skipped. */
    static MockResultActivity open() {
        ArrayList<Topic> sections = MockActivityTest.sections(2, 3, 3, 0);
        // Gives the first question a mark and a chosen option, so the reattempt test can prove
        // both are cleared.
        sections.get(0).subtopics.get(0).marked = 1;
        sections.get(0).subtopics.get(0).selectedOptionId = R.id.rbOption2;
        // Per-section figures are comma-separated strings matched to sec_name by position.
        // Arithmetic is 2 total, 1 correct, 1 wrong, 0 skipped; Reasoning is 2 total, 1 correct, 0
        // wrong, 1 skipped. Times are seconds passed as strings.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockResultActivity.class)
                .putExtra("questionSectionList", sections)
                .putExtra("exam_id", "301").putExtra("exam_name", "Speed Maths Mock").putExtra("exam_date", "01-05-2020")
                .putExtra("total_time", "240").putExtra("remain_time", "60").putExtra("total_users", "3").putExtra("rank", "2")
                .putExtra("sec_name", "Arithmetic,Reasoning").putExtra("total_sec", "2,2").putExtra("correct_sec", "1,1")
                .putExtra("wrong_sec", "1,0").putExtra("skip_sec", "0,1");
        return Robolectric.buildActivity(MockResultActivity.class, intent).setup().get();
    }

    @Test
    public void showsSummaryAndChartThenOpensSolutionsAndLeaderboard() {
        MockResultActivity activity = open();
        assertEquals("Date : 01-05-2020", activity.examDateView.getText().toString());
        // 240 seconds total minus 60 remaining gives 180 seconds used, shown as 3:00 of 4:00.
        assertEquals("3:00/4:00", activity.timeView.getText().toString());
        assertEquals("2/3", activity.rankView.getText().toString());
        // 2 correct out of 4 questions gives 2/4 and 50.00%, which is labelled Good.
        assertEquals("2/4", activity.marksView.getText().toString());
        assertEquals("50.00%", activity.percentView.getText().toString());
        assertEquals("Good", activity.resultView.getText().toString());
        assertEquals(2, activity.sectionRecyclerView.getAdapter().getItemCount());

        PieDataSet slices = (PieDataSet) activity.chart.getData().getDataSetByIndex(0);
        // Slice 0 holds the 2 correct answers and slice 2 the 1 skipped answer.
        assertEquals(2f, slices.getEntryForIndex(0).getValue(), 0);     // correct
        assertEquals(1f, slices.getEntryForIndex(2).getValue(), 0);     // skipped
        // The formatter prints two decimals with a percent sign, and prints an empty string for a
        // zero slice so that empty slices carry no label.
        assertEquals("50.00%", slices.getValueFormatter().getFormattedValue(50f, slices.getEntryForIndex(0), 0, null));
        assertEquals("", slices.getValueFormatter().getFormattedValue(0f, slices.getEntryForIndex(0), 0, null));

        activity.solutionLayout.performClick();
        Intent solution = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockSolutionActivity.class.getName(), solution.getComponent().getClassName());
        // The solution screen receives the whole two-section list.
        assertEquals(2, ((ArrayList<?>) solution.getSerializableExtra("questionSectionList")).size());

        activity.leaderboardLayout.performClick();
        Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), leaderboard.getComponent().getClassName());
        // The leaderboard gets the exam id under "id" and the type "mock".
        assertEquals("301", leaderboard.getStringExtra("id"));
        assertEquals("mock", leaderboard.getStringExtra("type"));
    }

    @Test
    public void reattemptRestartsTheMockBlank() {
        MockResultActivity activity = open();
        // The reattempt button has no field on the activity, so it is looked up by id.
        activity.findViewById(R.id.btnReattempt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reattempt", next.getStringExtra("from"));
        // The total_time string "240" is forwarded as the long 240.
        assertEquals(240L, next.getLongExtra("total_time", 0));
        Question first = ((ArrayList<Topic>) next.getSerializableExtra("questionSectionList")).get(0).subtopics.get(0);
        // The mark and option set in open() are reset to their defaults: status 0, option -1,
        // answer 0 and marked 0.
        assertEquals(0, first.answerStatus);
        assertEquals(-1, first.selectedOptionId);
        assertEquals(0, first.userAnswer);
        assertEquals(0, first.marked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAsksStoragePermissionThenSendsTheScreenshot() {
        MockResultActivity activity = open();
        activity.shareLayout.performClick();
        // Without the permission, the first tap only requests it, with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).getNextStartedActivity();                      // the permission request
        // The share layout is measured and laid out at 400 by 400 so the captured view has a size;
        // a view that has not been laid out has zero width and height.
        activity.shareResultLayout.measure(0, 0);
        activity.shareResultLayout.layout(0, 0, 400, 400);
        // With the permission granted, a second tap goes straight to sending.
        activity.shareLayout.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image URI must use the app's FileProvider authority.
        assertEquals("math.tricks.shortcuts.android.fileprovider", image.getAuthority());
        // The share text carries a store link to the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=math.tricks.shortcuts"));
    }
}
