/*
 * Robolectric tests that drive QuizActivity through answering, navigation, the palette, bookmarks,
 * the timer and submission. quizIntent builds the extras for up to three questions, and start
 * creates the activity and idles the main looper. submit confirms the submit dialog, and
 * awaitResult polls until the result screen is started, since submitting completes asynchronously.
 * setUp empties the backend and stores user id 5, so the reports each test checks are only the
 * ones it creates.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.content.QuizReviewQuestionsFragment;
import app.data.BookmarkDb;
import app.model.Question;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the store makes each test's rank depend only on the reports that test adds.
        BackendServer.reset();
        // commit writes the user id synchronously, so it is in place before any activity starts;
        // the saved report in the first test carries this id.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    /** The extras QuizInstructionActivity puts, with the questions of quiz "1" (answers 2, 1, 1). */
    static Intent quizIntent(int count) {
        // count may be at most 3, the length of answers.
        ArrayList<Question> questions = new ArrayList<>();
        String[] answers = {"2", "1", "1"};
        for (int i = 0; i < count; i++) {
            // Ids run 101, 102 and 103; only the second question has a fifth option and only the
            // first has a hint, and the trailing numbers leave every question blank.
            questions.add(new Question("10" + (i + 1), "Q" + (i + 1), "", "a", "b", "c", "d", i == 1 ? "e" : "", "", answers[i],
                    i == 0 ? "Hint" : "", "Why", 0, -1, 0, 0, 0));
        }
        // total_time is in seconds, as the timer test shows: idling 101 seconds runs it out.
        return new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("questions", questions).putExtra("quiz_id", "1")
                .putExtra("quiz_name", "Speed Multiplication").putExtra("total_time", 100L);
    }

    static QuizActivity start(Intent intent) {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        // Idling runs whatever setup posted to the main looper before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void submit(QuizActivity activity) {
        // Tapping submit only opens a confirmation dialog; its positive button is what submits.
        activity.submitText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Intent awaitResult(QuizActivity activity) {
        // A one-element array lets the lambda store the intent it polled, since a lambda can't
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Each poll consumes a started intent, so the first one returned must be the result
        // screen, as the next line checks.
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QuizResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void answerNavigateAndSubmitSavesCountsAndOpensResultWithRank() throws Exception {
        // another user's better stored report ranks ahead of this one
        BackendServer.store().table("quiz_reports").put(new JSONObject().put("userid", "9").put("quiz_id", "1")
                .put("total_correct_ques", "3").put("remain_time", "10"));
        QuizActivity activity = start(quizIntent(3));
        // The first question shows 1/3 and has no previous button.
        assertEquals("1/3", activity.questionNumberText.getText().toString());
        assertEquals(View.GONE, activity.previousButton.getVisibility());

        // Question 1's answer is 2, so option 2 is right; question 2's answer is 1, so option 3 is
        // wrong.
        activity.option2Button.performClick();                  // right
        activity.nextButton.performClick();
        activity.option3Button.performClick();                  // wrong
        activity.nextButton.performClick();                     // the third is left unanswered
        // On the last question the position reads 3/3 and the next button is hidden.
        assertEquals("3/3", activity.quesNoText.getText().toString());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.previousButton.performClick();
        // Going back restores the earlier pick from the question's stored state.
        assertTrue(activity.option3Button.isChecked());
        activity.previousButton.performClick();
        assertEquals(View.GONE, activity.previousButton.getVisibility());
        // answerStatus 1 marks a right answer; the saved report below uses 2 for a wrong one.
        assertEquals(1, activity.questions.get(0).answerStatus);

        submit(activity);
        Intent result = awaitResult(activity);
        assertEquals("1", result.getStringExtra("correct"));
        assertEquals("1", result.getStringExtra("wrong"));
        assertEquals("1", result.getStringExtra("skipped"));
        // Rank 2 of 2 users: user 9's stored report with 3 correct ranks ahead of this attempt
        // with 1.
        assertEquals("2", result.getStringExtra("rank"));
        assertEquals("2", result.getStringExtra("total_users"));
        // This report was created by the submission, since setUp emptied the store.
        JSONObject saved = BackendServer.store().find("quiz_reports", "userid", "5");
        assertEquals("1", saved.getString("total_correct_ques"));
        assertEquals("1", saved.getString("wrong_ques"));
        assertEquals("1", saved.getString("skip_ques"));
        JSONArray sent = saved.getJSONArray("questionList");
        // user_answer is the option number picked, 3 for the second question, with answer_status 2
        // because it was wrong.
        assertEquals(3, sent.getJSONObject(1).getInt("user_answer"));
        assertEquals(2, sent.getJSONObject(1).getInt("answer_status"));
        // Submitting also finishes the quiz activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void singleQuestionOffersNeitherNextNorPrevious() {
        QuizActivity activity = start(quizIntent(1));
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.GONE, activity.previousButton.getVisibility());
    }

    @Test
    public void paletteJumpsToTappedQuestionAndCloses() {
        QuizActivity activity = start(quizIntent(3));
        // Marks question 2 for review so that the palette has a marked question among its cells.
        activity.questions.get(1).marked = 1;
        activity.paletteImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The palette is added over android.R.id.content, so it is found by that container id.
        QuizReviewQuestionsFragment fragment = (QuizReviewQuestionsFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView grid = fragment.questionsRecycler;
        // Measuring and laying out the grid creates its cells, so the third one can be tapped.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(2).findViewById(R.id.txtQuestionNumber).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping a cell removes the palette and moves to question 3, index 2, where only the
        // previous button is visible.
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(2, activity.currentIndex);
        assertEquals("3/3", activity.questionNumberText.getText().toString());
        assertEquals("3/3", activity.quesNoText.getText().toString());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.VISIBLE, activity.previousButton.getVisibility());
    }

    @Test
    public void bookmarkIconAddsAndRemovesTheQuestion() {
        QuizActivity activity = start(quizIntent(3));
        BookmarkDb db = new BookmarkDb(activity);
        activity.bookmarkImage.performClick();
        // The icon toggles: the first tap stores question 101 under 3, and the second removes it.
        // Both are read back through a separate BookmarkDb.
        assertEquals(1, db.isBookmarked("101", "3"));
        activity.bookmarkImage.performClick();
        assertEquals(0, db.isBookmarked("101", "3"));
    }

    @Test
    public void clearAndMarkForReview() {
        QuizActivity activity = start(quizIntent(3));
        activity.option1Button.performClick();
        // Option 1 was a pick; clearing sets answerStatus back to 0.
        activity.clearSectionText.performClick();
        assertEquals(0, activity.questions.get(0).answerStatus);
        activity.markReviewText.performClick();
        // The mark-for-review control changes its own text to Marked.
        assertEquals("Marked", activity.markReviewText.getText().toString());
        activity.showInstructionText.performClick();
        assertEquals(View.VISIBLE, activity.instructionWebView.getVisibility());
    }

    @Test
    public void timeOverForcesSubmit() {
        QuizActivity activity = start(quizIntent(3));
        // total_time is 100, so idling 101 seconds runs the countdown past zero; the clock stops
        // at 00:00:00 and the submit dialog opens by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals("00:00:00", activity.leftTimeText.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.onBackPressed();                               // back no longer opens the submit dialog
        // The dialog still on top is the timer's dialog, so back pressed on it opened no other.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // The base is saved here and restored after the failed submit, so the retry reaches
        // BackendServer again.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");  // the submit fails: the dialog comes back
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure is seen as a new AlertDialog replacing the old one, so the wait checks both
        // the type and that it is a different dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != dialog);
        System.setProperty("api.base", base);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = awaitResult(activity);
        // Nothing was answered, so all three questions are skipped and no time remains.
        assertEquals("3", result.getStringExtra("skipped"));
        assertEquals("0", result.getStringExtra("remain_time"));
    }

    @Test
    public void closedQuizShowsNoTimeOverDialogLater() {
        // The activity is destroyed well before its 100 seconds run out; running the clock past
        // that point must then open no dialog.
        Robolectric.buildActivity(QuizActivity.class, quizIntent(3)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reattemptAsksTheStoredRankAndSavesNothing() throws Exception {
        // User 5 already has a report for quiz 1 with 2 correct and 10 seconds left.
        BackendServer.store().table("quiz_reports").put(new JSONObject().put("id", "1").put("userid", "5")
                .put("quiz_id", "1").put("total_correct_ques", "2").put("remain_time", "10"));
        // from=reattempt is the extra QuizResultActivity adds when it restarts a quiz.
        QuizActivity activity = start(quizIntent(3).putExtra("from", "reattempt"));
        activity.option2Button.performClick();
        submit(activity);
        Intent result = awaitResult(activity);
        // The rank is 1 because the stored report is the only one. The correct count still
        // reflects this attempt's single right answer.
        assertEquals("1", result.getStringExtra("rank"));
        assertEquals("1", result.getStringExtra("correct"));
        // The table still holds one row, so a reattempt saves no new report.
        assertEquals(1, BackendServer.store().table("quiz_reports").length());
    }
}
