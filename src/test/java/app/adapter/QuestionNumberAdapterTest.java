/*
 * Places the exam review grid in a plain AppCompatActivity, as a mock exam does, and taps a
 * question number. It checks that the tap only removes the fragment, since the host activity is
 * not an exam screen.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.content.ExamReviewQuestionsFragment;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.ExamActivityTest;

@RunWith(RobolectricTestRunner.class)
public class QuestionNumberAdapterTest {

    @Test
    public void tapInAGridNotOpenedFromAnExamOnlyClosesIt() {
        // a mock exam opens the same grid from another activity
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so findFragmentById just below finds it
        // and its view exists.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                ExamReviewQuestionsFragment.newInstance(0, 2, ExamActivityTest.sections().get(0).subtopics)).commitNow();
        ExamReviewQuestionsFragment fragment = (ExamReviewQuestionsFragment)
                host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView grid = fragment.questionsRecycler;
        // A zero spec is UNSPECIFIED, and the layout at 1000 by 1000 creates both grid items so
        // getChildAt(1) is not null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // The grid shows 2 numbers, one for each question the second argument asks for from the
        // first section's subtopics.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(1).findViewById(R.id.txtQuestionNumber).performClick();
        // The fragment removal is posted, so the main looper is idled before the empty container
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
