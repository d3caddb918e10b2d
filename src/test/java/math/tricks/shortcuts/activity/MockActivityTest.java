/*
 * Runs MockActivity through a timed, sectioned mock. sections builds two sections of two questions
 * with answer status derived from the given picks, and mockIntent wraps them with exam id "301",
 * type "5" and a time in seconds. The tests answer, mark, clear and bookmark across section tabs,
 * jump through the question grid, and submit through a confirmation dialog. They check the
 * per-section counts sent to MockResultActivity and the row saved in mockReports. Further tests
 * cover time running out with a failed save and retry, a one-question section, and a reattempt
 * that only asks for the rank.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.content.ExamReviewQuestionsFragment;
import app.data.BookmarkDb;
import app.model.Question;
import app.model.Topic;
import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class MockActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    static Question question(String id, String answer, String image, int userAnswer) {
        // The answer status is derived from userAnswer: 0 gives 0 (skipped), a pick equal to the
        // answer gives 1, and anything else gives 2. For example, question("5001","2","",3) gets
        // status 2. Only 5002 gets a fifth option.
        return new Question(id, "Q" + id, image, "a", "b", "c", "d", id.equals("5002") ? "e" : "", "", answer, "",
                "Because " + id, userAnswer == 0 ? 0 : String.valueOf(userAnswer).equals(answer) ? 1 : 2, -1, userAnswer, 0, 0);
    }

    /** Mock "301" of the data file as MockInstructionActivity builds it: Arithmetic (answers 2, 1), Reasoning (3, 1). */
    public static ArrayList<Topic> sections(int... userAnswers) {
        // With no arguments every question starts skipped. Otherwise at least four picks are
        // needed, one per question in order.
        int[] answers = userAnswers.length == 0 ? new int[4] : userAnswers;
        ArrayList<Question> arithmetic = new ArrayList<>(), reasoning = new ArrayList<>();
        arithmetic.add(question("5001", "2", "", answers[0]));
        arithmetic.add(question("5002", "1", "", answers[1]));
        reasoning.add(question("5003", "3", "img/5003.png", answers[2]));
        reasoning.add(question("5004", "1", "", answers[3]));
        ArrayList<Topic> sections = new ArrayList<>();
        sections.add(new Topic("Arithmetic", arithmetic, 2));
        sections.add(new Topic("Reasoning", reasoning, 2));
        return sections;
    }

    static Intent mockIntent(long seconds) {
        // total_time is a long in seconds, and the timer counts down from it.
        return new Intent(RuntimeEnvironment.getApplication(), MockActivity.class)
                .putExtra("questionSectionList", sections()).putExtra("exam_id", "301")
                .putExtra("exam_name", "Speed Maths Mock").putExtra("exam_type", "5").putExtra("total_time", seconds);
    }

    static MockActivity start(Intent intent) {
        MockActivity activity = Robolectric.buildActivity(MockActivity.class, intent).setup().get();
        // Idling runs the start-up work posted to the main looper before the tests interact.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void submit(MockActivity activity) {
        // Submit opens a confirmation, and its positive button sends the result.
        activity.submitText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Intent awaitResult(MockActivity activity) {
        // The one-element array lets the lambda store the intent it polls for.
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MockResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void answerMarkClearBookmarkAcrossSectionsThenSubmitSavesAndOpensResult() throws Exception {
        MockActivity activity = start(mockIntent(240));
        assertEquals(2, activity.sectionTabs.getTabCount());
        assertEquals("1/2", activity.questionNumberText.getText().toString());
        activity.radioOption2.performClick();                     // right
        activity.bookmarkImage.performClick();
        // isBookmarked returns 1 for question 5001 and user "5" once the icon is tapped.
        assertEquals(1, new BookmarkDb(activity).isBookmarked("5001", "5"));
        activity.markReviewText.performClick();
        assertEquals("Marked", activity.markReviewText.getText().toString());

        activity.nextButton.performClick();
        assertEquals("2/2", activity.questionNoText.getText().toString());
        activity.radioOption3.performClick();                     // wrong
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionText.performClick();                  // on to Reasoning, whose first question has an image
        assertEquals(1, activity.sectionTabs.getSelectedTabPosition());
        assertEquals("1/2", activity.questionNumberText.getText().toString());
        assertEquals(View.VISIBLE, activity.questionImage.getVisibility());
        activity.radioOption1.performClick();
        // Clearing resets the current answer, so the status returns to 0 and the question counts
        // as skipped.
        activity.clearSectionText.performClick();                 // skipped again
        assertEquals(0, activity.currentQuestion.answerStatus);

        // The question grid is added over android.R.id.content. After layout, child 1 is the
        // second question of the current Reasoning section, and tapping it closes the grid there.
        activity.questionListImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ExamReviewQuestionsFragment);
        ExamReviewQuestionsFragment grid = (ExamReviewQuestionsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        grid.questionsRecycler.measure(0, 0);
        grid.questionsRecycler.layout(0, 0, 1000, 1000);
        grid.questionsRecycler.getChildAt(1).findViewById(math.tricks.shortcuts.R.id.txtQuestionNumber).performClick();
        shadowOf(Looper.getMainLooper()).idle();                  // the grid closes on the tapped question
        assertEquals("2/2", activity.questionNumberText.getText().toString());
        assertEquals(View.VISIBLE, activity.previousButton.getVisibility());

        submit(activity);
        Intent result = awaitResult(activity);
        // Trace: in Arithmetic, 5001 was answered right and 5002 wrong. In Reasoning, 5003 was
        // cleared and 5004 never answered. The per-section lists are therefore correct "1,0",
        // wrong "1,0" and skipped "0,2".
        assertEquals("Arithmetic,Reasoning", result.getStringExtra("sec_name"));
        assertEquals("1,0", result.getStringExtra("correct_sec"));
        assertEquals("1,0", result.getStringExtra("wrong_sec"));
        assertEquals("0,2", result.getStringExtra("skip_sec"));
        JSONObject saved = BackendServer.store().find("mockReports", "userid", "5");
        assertEquals("1", saved.getString("total_correct_ques"));
        // The saved report takes exam_type from the intent's "exam_type".
        assertEquals("5", saved.getString("exam_type"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSubmitAfterTimeOverOffersSubmitAgainWithFreshLists() throws Exception {
        MockActivity activity = start(mockIntent(2));
        // Selecting the second section before time runs out lets the test check that the retry
        // keeps that section's list.
        activity.sectionTabs.getTabAt(1).select();
        // Three seconds past a two-second timer shows zero time and raises timeOverDialog. Back
        // leaves that same dialog on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", activity.leftTimeText.getText().toString());
        AlertDialog timeOver = activity.timeOverDialog;
        assertSame(timeOver, ShadowDialog.getLatestDialog());
        activity.onBackPressed();                                 // Back and Submit are off once time is over
        assertSame(timeOver, ShadowDialog.getLatestDialog());

        String base = System.getProperty("api.base");
        // Pointing api.base at port 1 on loopback makes the save fail, which shows a toast. The
        // property is restored right after so the retry can reach the backend.
        System.setProperty("api.base", "http://127.0.0.1:1");
        timeOver.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> ShadowToast.getLatestToast() != null);
        System.setProperty("api.base", base);
        assertFalse(activity.isFinishing());
        // After the failure the activity stays open, currentQuestions is the same list object as
        // section 1's subtopics, and a new time-over dialog is shown.
        assertSame(activity.questionSections.get(1).subtopics, activity.currentQuestions);
        AlertDialog again = activity.timeOverDialog;
        assertNotSame(timeOver, again);
        assertTrue(again.isShowing());

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent result = awaitResult(activity);
        assertEquals("Arithmetic,Reasoning", result.getStringExtra("sec_name"));
        assertEquals("0,0", result.getStringExtra("correct_sec"));
        // Nothing was answered, so the counts are zero, and remain_time is "0" because the timer
        // ran out.
        assertEquals("0", BackendServer.store().find("mockReports", "userid", "5").getString("remain_time"));
    }

    @Test
    public void oneQuestionSectionOffersNextSectionInsteadOfNext() {
        ArrayList<Topic> sections = sections();
        // Removing the second question leaves Arithmetic with one question.
        sections.get(0).subtopics.remove(1);
        MockActivity activity = start(mockIntent(240).putExtra("questionSectionList", sections));
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionText.performClick();
        assertEquals("1/2", activity.questionNumberText.getText().toString());
        activity.sectionTabs.getTabAt(0).select();
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.VISIBLE, activity.nextSectionText.getVisibility());
    }

    @Test
    public void reattemptAsksRankWithoutSaving() throws Exception {
        // Two stored attempts at exam 301: user 9 with 3 correct and user 5 with 1, both with 100
        // s remaining.
        BackendServer.store().table("mockReports").put(new JSONObject().put("id", "1").put("userid", "9").put("exam_id", "301")
                .put("total_correct_ques", "3").put("total_time", "240").put("remain_time", "100"))
                .put(new JSONObject().put("id", "2").put("userid", "5").put("exam_id", "301")
                .put("total_correct_ques", "1").put("total_time", "240").put("remain_time", "100"));
        MockActivity activity = start(mockIntent(240).putExtra("from", "reattempt"));
        activity.radioOption2.performClick();
        submit(activity);
        Intent result = awaitResult(activity);
        // Answering 5001 right gives 1 correct, so the user ranks 2 of 2 behind user 9. The table
        // still holds two rows, so the reattempt was not saved.
        assertEquals("2", result.getStringExtra("rank"));
        assertEquals("2", result.getStringExtra("total_users"));
        assertEquals("1,0", result.getStringExtra("correct_sec"));
        assertEquals(2, BackendServer.store().table("mockReports").length());
    }
}
