/*
 * Robolectric tests for QuizInstructionActivity, which loads the questions of the quiz named by
 * the category extra from BackendServer. Once they are loaded, it offers a button that starts
 * QuizActivity with them. Loading ends asynchronously, so each test waits with Await.until. setUp
 * empties the backend store and saves user id 5, so a quiz that user already took can be found.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.data.BookmarkDb;
import app.model.Question;
import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class QuizInstructionActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    /**
     * category is the quiz id, as the quiz_id extra that reaches QuizActivity shows.
     */
    static QuizInstructionActivity start(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizInstructionActivity.class)
                .putExtra("category", category).putExtra("category_name", "Speed Multiplication").putExtra("type", "0");
        return Robolectric.buildActivity(QuizInstructionActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheQuizAndStartsIt() {
        // A local bookmark for question 102 must show up as bookmarked on the second loaded
        // question.
        new BookmarkDb(RuntimeEnvironment.getApplication()).addBookmark("102", "3");
        QuizInstructionActivity activity = start("1");
        // Both conditions are awaited: the button appearing shows the data arrived, and the closed
        // dialog shows loading has ended.
        Await.until(() -> activity.startQuizButton.getVisibility() == View.VISIBLE && !activity.progressDialog.isShowing());
        assertEquals("Speed Multiplication", activity.quizNameView.getText().toString());
        assertEquals("3", activity.totalQuestionsView.getText().toString());
        // The quiz lasts 100 seconds, shown as hours, minutes and seconds: 100 = 1 minute 40
        // seconds, so 00:01:40.
        assertEquals("00:01:40", activity.totalDurationView.getText().toString());
        assertEquals(View.VISIBLE, activity.instructionLayout.getVisibility());
        assertEquals("Start Quiz", activity.startQuizButton.getText().toString());

        activity.startQuizButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
        // The questions travel as a serializable ArrayList extra, so Question has to be
        // Serializable.
        ArrayList<Question> questions = (ArrayList<Question>) next.getSerializableExtra("questions");
        assertEquals(3, questions.size());
        assertEquals(1, questions.get(1).bookmarked);
        assertEquals("1", next.getStringExtra("quiz_id"));
        // The duration is passed on as a long, in seconds.
        assertEquals(100L, next.getLongExtra("total_time", 0));
    }

    @Test
    public void takenQuizOffersReattempt() throws Exception {
        // One report row for user 5 and quiz 1 is enough to turn the button into Re-attempt.
        BackendServer.store().table("quiz_reports").put(new JSONObject().put("userid", "5").put("quiz_id", "1"));
        QuizInstructionActivity activity = start("1");
        Await.until(() -> activity.startQuizButton.getText().toString().equals("Re-attempt"));
    }

    @Test
    public void quizWithoutQuestionsSaysSo() {
        // Quiz 99 has no questions in the store, so the empty message shows and the start button
        // stays hidden.
        QuizInstructionActivity activity = start("99");
        Await.until(() -> activity.noQuestionView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.startQuizButton.getVisibility());
    }
}
