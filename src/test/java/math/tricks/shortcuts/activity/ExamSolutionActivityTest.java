/*
 * Runs ExamSolutionActivity under Robolectric on sections built by ExamActivityTest.sections and
 * checks the solution review. The chosen option and the correct option each carry a drawable at
 * the end of the text, and the explanation is shown. Next moves within a section until its last
 * question, where Next Section takes over and restarts the counter. A one-question section must
 * show Next Section both on first load and when its tab is selected again. Back finishes the
 * activity.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.Topic;

@RunWith(RobolectricTestRunner.class)
public class ExamSolutionActivityTest {

    @Test
    public void marksPickAndAnswerBySectionWithExplanation() {
        // Reasoning: 4001 picked 3 (answer 2), 4002 skipped; Maths: 4003 picked 2 (right)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamSolutionActivity.class)
                .putExtra("questionSectionList", ExamActivityTest.sections(3, 0, 2, 0, 0));
        ExamSolutionActivity activity = Robolectric.buildActivity(ExamSolutionActivity.class, intent).setup().get();
        // The counter reads as the question's position over the size of the current section, so
        // "1/2" is the first of the two Reasoning questions.
        assertEquals("1/2", activity.questionNumberView.getText().toString());
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the mark drawn
        // after the option text.
        assertNotNull(activity.option3View.getCompoundDrawables()[2]);     // the wrong pick
        assertNotNull(activity.option2View.getCompoundDrawables()[2]);     // the right answer
        assertNull(activity.option1View.getCompoundDrawables()[2]);
        assertEquals(View.VISIBLE, activity.explanationLayout.getVisibility());

        activity.nextButton.performClick();
        assertNotNull(activity.option1View.getCompoundDrawables()[2]);     // skipped: only the answer
        assertNull(activity.option3View.getCompoundDrawables()[2]);
        // On the last question of a section Next is hidden, so the only way forward is
        // nextSectionButton.
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionButton.performClick();
        // The second section holds three questions, so the counter restarts at 1 of 3 and
        // currentQuestion becomes that section's first question.
        assertEquals("1/3", activity.questionNumberView.getText().toString());
        assertEquals("4003", activity.currentQuestion.questionId);
        assertNotNull(activity.option2View.getCompoundDrawables()[2]);

        activity.onBackPressed();                                            // no ad loaded: leaves at once
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneQuestionSectionOffersNextSectionInsteadOfNext() {
        ArrayList<Topic> sections = ExamActivityTest.sections();
        // Removing the second question leaves the first section with a single question, which is
        // both first and last.
        sections.get(0).subtopics.remove(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamSolutionActivity.class)
                .putExtra("questionSectionList", sections);
        ExamSolutionActivity activity = Robolectric.buildActivity(ExamSolutionActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionButton.performClick();
        assertEquals("1/3", activity.questionNumberView.getText().toString());
        // Going back by tab to the one-question section must recompute the buttons, so Next stays
        // hidden and Next Section is offered again.
        activity.sectionTabs.getTabAt(0).select();
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.VISIBLE, activity.nextSectionButton.getVisibility());
    }
}
