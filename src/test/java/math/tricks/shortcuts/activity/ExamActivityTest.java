/*
 * Tests ExamActivity, the timed exam split into sections. It uses five questions in two sections
 * built by sections(), and user id "5" stored in the "Shared" preferences. Tests answer by
 * clicking option views and move with next, next-section, the tabs or the overview grid. They
 * submit through the confirm dialog, after which awaitResult waits for ExamResultActivity to start
 * and the saved report is read from BackendServer's examReports table. Failure paths point the
 * api.base system property at an address where requests fail, then restore it, so the activity's
 * behaviour after a failed submit can be checked.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // The saved report is looked up by this user id, so "5" is the key of every find below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    /**
     * Builds a question with options a to d, the given correct answer and the user's choice. A
     * userAnswer of 0 means skipped and gives answerStatus 0. Otherwise the status is 1 when the
     * choice equals the answer and 2 when it does not; for example, question("4003", "2", 3) gets
     * status 2.
     */
    static Question question(String id, String answer, int userAnswer) {
        return new Question(id, "Q" + id, "", "a", "b", "c", "d", "", "", answer, "", "Because", userAnswer == 0 ? 0
                : String.valueOf(userAnswer).equals(answer) ? 1 : 2, -1, userAnswer, 0, 0);
    }

    /** Exam "201" of the data file as ExamInstructionActivity builds it: Reasoning (answers 2, 1), Maths (2, 3, 1). */
    public static ArrayList<Topic> sections(int... userAnswers) {
        // With no arguments every answer is 0, so all five questions are unanswered. Otherwise at
        // least five answers must be given in question order, or indexing throws
        // ArrayIndexOutOfBoundsException.
        int[] answers = userAnswers.length == 0 ? new int[5] : userAnswers;
        ArrayList<Question> reasoning = new ArrayList<>(), maths = new ArrayList<>();
        reasoning.add(question("4001", "2", answers[0]));
        reasoning.add(question("4002", "1", answers[1]));
        maths.add(question("4003", "2", answers[2]));
        maths.add(question("4004", "3", answers[3]));
        maths.add(question("4005", "1", answers[4]));
        ArrayList<Topic> sections = new ArrayList<>();
        // The third argument equals each list's size.
        sections.add(new Topic("Reasoning", reasoning, 2));
        sections.add(new Topic("Maths", maths, 3));
        return sections;
    }

    /**
     * total_time is in seconds. Tests pass 300 for a normal run and 2 to let the clock run out.
     */
    static Intent examIntent(long seconds) {
        return new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra("questionSectionList", sections()).putExtra("exam_id", "201")
                .putExtra("exam_name", "Mental Maths Exam").putExtra("exam_type", "4").putExtra("total_time", seconds);
    }

    static ExamActivity start(Intent intent) {
        ExamActivity activity = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        // Idles the main looper so the first question and the tabs are drawn before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void submit(ExamActivity activity) {
        // Opens the confirm dialog and presses its positive button, which sends the report.
        activity.submitText.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Intent awaitResult(ExamActivity activity) {
        // A one-slot array lets the lambda keep the intent it found, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ExamResultActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void answerAcrossSectionsAndSubmitSavesSectionCountsAndOpensResult() throws Exception {
        // Walks a mixed run. In Reasoning, Q1 gets 2 (right) and a bookmark, and Q2 gets 3
        // (wrong). In Maths, Q1 gets 2 (right) and the other two are left. Section counts come out
        // comma-joined in section order: totals 2,3, correct 1,1, wrong 1,0 and skipped 0,2, with
        // 2 correct overall in the saved report.
        ExamActivity activity = start(examIntent(300));
        assertEquals(2, activity.sectionTabs.getTabCount());
        assertEquals("1/2", activity.questionNumberText.getText().toString());
        activity.option2.performClick();                          // right
        activity.bookmarkImage.performClick();
        // The bookmark is stored under the question id and exam type "4".
        assertEquals(1, new BookmarkDb(activity).isBookmarked("4001", "4"));
        activity.nextButton.performClick();
        activity.option3.performClick();                          // wrong
        // On a section's last question the next button is hidden and next-section takes its place.
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionText.performClick();                  // on to Maths
        assertEquals(1, activity.sectionTabs.getSelectedTabPosition());
        assertEquals("1/3", activity.quesNoText.getText().toString());
        activity.option2.performClick();                          // right; the other two are skipped

        submit(activity);
        Intent result = awaitResult(activity);
        assertEquals("Reasoning,Maths", result.getStringExtra("sec_name"));
        assertEquals("2,3", result.getStringExtra("total_sec"));
        assertEquals("1,1", result.getStringExtra("correct_sec"));
        assertEquals("1,0", result.getStringExtra("wrong_sec"));
        assertEquals("0,2", result.getStringExtra("skip_sec"));
        // No other report exists for exam 201, so this user ranks 1 of 1.
        assertEquals("1", result.getStringExtra("rank"));
        assertEquals("1", result.getStringExtra("total_users"));
        assertEquals("300", result.getStringExtra("total_time"));
        JSONObject saved = BackendServer.store().find("examReports", "userid", "5");
        assertEquals("2", saved.getString("total_correct_ques"));
        assertEquals("1,0", saved.getString("wrong_ques"));
        assertEquals("0,2", saved.getString("skip_ques"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondSubmitAfterFailureSendsFreshSectionListsAndAnswersStayInVisibleSection() throws Exception {
        // The first submit fails and the activity stays open. The second submit sends the section
        // lists afresh, built from the answers as they are now.
        ExamActivity activity = start(examIntent(300));
        String base = System.getProperty("api.base");
        // Points api.base at an address where the request fails, and restores it once the failure
        // toast appears.
        System.setProperty("api.base", "http://127.0.0.1:1");
        submit(activity);
        Await.until(() -> ShadowToast.getLatestToast() != null);
        System.setProperty("api.base", base);
        assertFalse(activity.isFinishing());

        activity.option2.performClick();                          // still writes into Reasoning's first question
        // After the failed submit the visible section is still Reasoning, so the answer lands in
        // section 0 and Maths stays unanswered. That is why correct_sec reads 1,0.
        assertEquals(1, activity.questionSections.get(0).subtopics.get(0).answerStatus);
        assertEquals(0, activity.questionSections.get(1).subtopics.get(0).answerStatus);

        submit(activity);
        Intent result = awaitResult(activity);
        assertEquals("Reasoning,Maths", result.getStringExtra("sec_name"));
        assertEquals("1,0", result.getStringExtra("correct_sec"));
        assertEquals("Reasoning,Maths", BackendServer.store().find("examReports", "userid", "5").getString("exam_section"));
    }

    @Test
    public void timeOverShowsModalDialogWhoseSubmitSaves() throws Exception {
        // A 2-second exam idled for 3 seconds runs the clock to zero, which shows timeOverDialog.
        ExamActivity activity = start(examIntent(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:00", activity.leftTimeText.getText().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog == activity.timeOverDialog && dialog.isShowing());
        activity.onBackPressed();                                 // no submit dialog once time is over
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // After the failing submit the wait is for a different AlertDialog, the one shown after
        // the failure. Its positive button then retries against the restored base.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");    // the submit fails: the dialog comes back
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != dialog);
        System.setProperty("api.base", base);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitResult(activity);
        JSONObject saved = BackendServer.store().find("examReports", "userid", "5");
        // Time ran out with nothing answered, so both remain_time and total correct are "0".
        assertEquals("0", saved.getString("remain_time"));
        assertEquals("0", saved.getString("total_correct_ques"));
    }

    @Test
    public void reattemptAsksRankWithoutSaving() throws Exception {
        // Seeds two reports for exam 201: user 9 with 4 correct and user 5 with 1.
        BackendServer.store().table("examReports").put(new JSONObject().put("id", "1").put("userid", "9").put("exam_id", "201")
                .put("total_correct_ques", "4").put("total_time", "300").put("remain_time", "100"))
                .put(new JSONObject().put("id", "2").put("userid", "5").put("exam_id", "201")
                .put("total_correct_ques", "1").put("total_time", "300").put("remain_time", "100"));
        // With from set to "reattempt", the submit only asks for the rank. One correct answer
        // places user 5 second of two, and the table still holds two rows, so nothing was saved.
        ExamActivity activity = start(examIntent(300).putExtra("from", "reattempt"));
        activity.option2.performClick();
        submit(activity);
        Intent result = awaitResult(activity);
        assertEquals("2", result.getStringExtra("rank"));
        assertEquals("2", result.getStringExtra("total_users"));
        assertEquals("1,0", result.getStringExtra("correct_sec"));
        assertEquals(2, BackendServer.store().table("examReports").length());
    }

    @Test
    public void oneQuestionSectionOffersNextSectionInsteadOfNext() {
        // Dropping Reasoning's second question leaves a one-question section, where the first
        // question is also the last.
        ArrayList<Topic> sections = sections();
        sections.get(0).subtopics.remove(1);
        ExamActivity activity = start(examIntent(300).putExtra("questionSectionList", sections));
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        activity.nextSectionText.performClick();
        assertEquals("1/3", activity.questionNumberText.getText().toString());
        // Returning to that section by its tab must show next-section again, not next.
        activity.sectionTabs.getTabAt(0).select();
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.VISIBLE, activity.nextSectionText.getVisibility());
    }

    @Test
    public void gridJumpsToTappedQuestionOfTheVisibleSectionAndCloses() {
        ExamActivity activity = start(examIntent(300));
        activity.sectionTabs.getTabAt(1).select();
        activity.overviewButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExamReviewQuestionsFragment fragment = (ExamReviewQuestionsFragment)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView grid = fragment.questionsRecycler;
        // Measures and lays out the grid by hand so its child views exist and can be read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Child 2 is Maths' third question, id 4005.
        android.widget.TextView third = grid.getChildAt(2).findViewById(R.id.txtQuestionNumber);
        assertEquals("5", third.getText().toString());   // numbered after Reasoning's 2
        third.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap removes the fragment and sets questionIndex within the visible section, so index
        // 2 is 4005 and the counter reads 3/3. As the last question of the last section, it shows
        // neither next nor next-section, only previous.
        assertNull(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals(2, activity.questionIndex);
        assertEquals("4005", activity.currentQuestion.questionId);
        assertEquals("3/3", activity.questionNumberText.getText().toString());
        assertEquals(View.GONE, activity.nextButton.getVisibility());
        assertEquals(View.GONE, activity.nextSectionText.getVisibility());
        assertEquals(View.VISIBLE, activity.previousButton.getVisibility());
    }
}
