/*
 * Robolectric tests for QuizSolutionActivity, which pages through answered questions and colours
 * each option by the user's pick and the right answer. start builds up to three questions whose
 * right answer is 2. background reads which drawable resource an option's background was created
 * from, which is how the colours are told apart.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.Question;
import math.tricks.shortcuts.R;

@RunWith(RobolectricTestRunner.class)
public class QuizSolutionActivityTest {

    /**
     * count may be at most 3, the length of picks.
     */
    static QuizSolutionActivity start(int count) {
        ArrayList<Question> questions = new ArrayList<>();
        // right answer "2"; the user picked 3 (wrong), then 2 (right), then nothing
        int[] picks = {3, 2, 0};
        for (int i = 0; i < count; i++) {
            // The status follows the pick: 0 when there is none, 1 when it equals the right answer
            // 2, else 2. Only the first question has an explanation, and every question has five
            // options.
            questions.add(new Question("10" + i, "Q" + i, "", "a", "b", "c", "d", "e", "", "2", "", i == 0 ? "Why" : "",
                    picks[i] == 0 ? 0 : picks[i] == 2 ? 1 : 2, -1, picks[i], 0, 0));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizSolutionActivity.class).putExtra("questionList", questions);
        return Robolectric.buildActivity(QuizSolutionActivity.class, intent).setup().get();
    }

    static int background(QuizSolutionActivity activity, View option) {
        return shadowOf(option.getBackground()).getCreatedFromResId();
    }

    @Test
    public void marksPicksAndAnswersWhileBrowsing() {
        QuizSolutionActivity activity = start(3);
        assertEquals("1/3", activity.questionNumberText.getText().toString());
        // On question 1 the wrong pick, option 3, is red, and the right answer, option 2, is
        // green.
        assertEquals(R.drawable.bg_card_red, background(activity, activity.option3Text));
        assertEquals(R.drawable.bg_card_green, background(activity, activity.option2Text));
        assertEquals(View.VISIBLE, activity.explanationLayout.getVisibility());
        // No sixth option was given, so its view is hidden.
        assertEquals(View.GONE, activity.option6Text.getVisibility());

        activity.nextButton.performClick();
        // Question 2 was answered right, so option 3 goes back to the plain card and only option 2
        // is green.
        assertEquals(R.drawable.bg_card_2, background(activity, activity.option3Text));
        assertEquals(R.drawable.bg_card_green, background(activity, activity.option2Text));
        // Question 2 has no explanation, so that section hides.
        assertEquals(View.GONE, activity.explanationLayout.getVisibility());
        activity.nextButton.performClick();
        assertEquals("3/3", activity.questionNumberText.getText().toString());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.previousButton.performClick();
        activity.previousButton.performClick();
        // Two steps back reach question 1, which has no previous button.
        assertEquals(View.GONE, activity.previousButton.getVisibility());

        activity.onBackPressed();                                // no interstitial loads: leaves at once
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void singleQuestionHasNoNext() {
        QuizSolutionActivity activity = start(1);
        // With one question, it is both the first and the last, so both navigation buttons are
        // hidden.
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.GONE, activity.previousButton.getVisibility());
    }
}
