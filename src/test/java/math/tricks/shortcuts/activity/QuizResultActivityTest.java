/*
 * Robolectric tests for QuizResultActivity, fed the extras QuizActivity sends after a submission.
 * They check the summary texts and chart, and the intents started by the solution, reattempt and
 * share actions. The before-and-after hook reuses ExamResultActivityTest's
 * forgetFileProviderRoots, since the share test creates a file to send.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.Question;
import math.tricks.shortcuts.R;

@RunWith(RobolectricTestRunner.class)
public class QuizResultActivityTest {

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        new ExamResultActivityTest().forgetFileProviderRoots();
    }

    /** The extras QuizActivity.openResult puts: 3 questions, 1 right, 1 wrong, 1 skipped. */
    static QuizResultActivity start() {
        ArrayList<Question> questions = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // i % 3 gives statuses 1, 2 and 0 for questions 1 to 3: one right, one wrong and one
            // skipped, matching the counts in the extras.
            questions.add(new Question("10" + i, "Q" + i, "", "a", "b", "c", "d", "", "", "1", "", "", i % 3, R.id.rbOption2, i % 3, 1, 0));
        }
        // Times are strings of seconds, 100 in total and 35 remaining; the rank is 2 of 4 users.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizResultActivity.class)
                .putExtra("questionList", questions).putExtra("quiz_id", "1").putExtra("quiz_name", "Speed Multiplication")
                .putExtra("quiz_date", "15-12-2026").putExtra("quiz_time", "100000").putExtra("total", "3")
                .putExtra("skipped", "1").putExtra("correct", "1").putExtra("wrong", "1").putExtra("total_time", "100")
                .putExtra("remain_time", "35").putExtra("total_users", "4").putExtra("rank", "2");
        return Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
    }

    static String text(QuizResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSummaryChartAndOpensSolutions() {
        QuizResultActivity activity = start();
        assertEquals("Speed Multiplication", text(activity, R.id.txtQuizName));
        // The time used is the total minus the remainder: 100 - 35 = 65 seconds, shown as 1:05
        // against the 1:40 total.
        assertEquals("1:05/1:40", text(activity, R.id.txtTimeValue));
        assertEquals("2/4", text(activity, R.id.txtRankValue));
        assertEquals("1/3", text(activity, R.id.txtMarksValue));
        // 1 of 3 right is 33.33% to two decimals, and that score is labelled Good.
        assertEquals("33.33%", text(activity, R.id.txtPerValue));
        assertEquals("Good", text(activity, R.id.txtResultValue));
        assertEquals(3, activity.chart.getData().getDataSet().getEntryCount());
        // The value formatter prints two decimals with a percent sign and prints nothing for zero,
        // so zero-valued entries carry no label.
        assertEquals("33.33%", activity.chart.getData().getDataSet().getValueFormatter().getFormattedValue(33.333f, null, 0, null));
        assertEquals("", activity.chart.getData().getDataSet().getValueFormatter().getFormattedValue(0f, null, 0, null));

        activity.findViewById(R.id.llSolution).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizSolutionActivity.class.getName(), next.getComponent().getClassName());
        // The solution screen receives the same three questions.
        assertEquals(3, ((ArrayList<?>) next.getSerializableExtra("questionList")).size());
    }

    @Test
    public void reattemptStartsTheQuizBlankAgain() {
        QuizResultActivity activity = start();
        activity.findViewById(R.id.btnReattempt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reattempt", next.getStringExtra("from"));
        // total_time arrives as the string 100 and is passed on as a long.
        assertEquals(100L, next.getLongExtra("total_time", 0));
        Question first = ((ArrayList<Question>) next.getSerializableExtra("questions")).get(0);
        // The first question came in with status 1 and a selected option; the retry gets it blank,
        // with status 0, no selection (-1) and no review mark.
        assertEquals(0, first.answerStatus);
        assertEquals(-1, first.selectedOptionId);
        assertEquals(0, first.marked);
        // The result screen finishes when the retry starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsAScreenshot() {
        QuizResultActivity activity = start();
        activity.findViewById(R.id.llShareResult).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the actual send intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is a .jpg file, the screenshot of the result.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
    }
}
