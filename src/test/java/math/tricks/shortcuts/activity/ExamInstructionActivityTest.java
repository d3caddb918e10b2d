/*
 * Tests ExamInstructionActivity, the screen before an exam, which loads the exam's details and
 * sections for user "5" from the reset backend. A loaded exam shows its name, question count and
 * duration, and starts ExamActivity with the sections and timing. A stored report for the user
 * relabels the start button. An exam id without content shows the no-question text instead of the
 * button. The activity loads by itself after setup, so each test waits on view state rather than
 * calling anything.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import app.model.Topic;
import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ExamInstructionActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    /** The extras a category router puts for an exam item. */
    static ExamInstructionActivity start(String examId) {
        // category carries the exam id and category_type carries the menu value "4", the same
        // extras CategorySActivity's routing puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamInstructionActivity.class)
                .putExtra("category", examId).putExtra("category_name", "").putExtra("category_type", "4")
                .putExtra("type", "0");
        return Robolectric.buildActivity(ExamInstructionActivity.class, intent).setup().get();
    }

    @Test
    public void loadsSectionsAndStartsTheExamWithThem() {
        ExamInstructionActivity activity = start("201");
        // Waits on both conditions so every loaded field is set before any is read.
        Await.until(() -> activity.startExamButton.getVisibility() == View.VISIBLE && !activity.progressDialog.isShowing());
        assertEquals("Mental Maths Exam", activity.examNameText.getText().toString());
        // Five questions across Reasoning and Maths. A duration of 300 seconds is shown as
        // 00:05:00, and the same value is passed on as total_time.
        assertEquals("5", activity.totalQuestionsText.getText().toString());
        assertEquals("00:05:00", activity.totalDurationText.getText().toString());
        assertEquals(View.VISIBLE, activity.instructionLayout.getVisibility());
        assertEquals("Start Exam", activity.startExamButton.getText().toString());

        activity.startExamButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), next.getComponent().getClassName());
        // Unchecked cast: the sections travel as a single Serializable list.
        ArrayList<Topic> sections = (ArrayList<Topic>) next.getSerializableExtra("questionSectionList");
        assertEquals("Maths", sections.get(1).name);
        assertEquals(3, sections.get(1).subtopics.size());
        assertEquals("201", next.getStringExtra("exam_id"));
        assertEquals("4", next.getStringExtra("exam_type"));
        assertEquals(300L, next.getLongExtra("total_time", 0));
        // The instruction screen finishes once the exam starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedReportLabelsTheButtonReattempt() throws Exception {
        // A stored report for user 5 and exam 201 changes the label to Re-attempt. The wait is the
        // whole check.
        BackendServer.store().table("examReports").put(new JSONObject().put("id", "1").put("userid", "5")
                .put("exam_id", "201").put("total_correct_ques", "2").put("total_time", "300").put("remain_time", "0"));
        ExamInstructionActivity activity = start("201");
        Await.until(() -> activity.startExamButton.getText().toString().equals("Re-attempt"));
    }

    @Test
    public void examWithoutContentShowsNoQuestion() {
        // Exam "999" has no data, so the no-question text shows and the start button stays hidden.
        ExamInstructionActivity activity = start("999");
        Await.until(() -> activity.noQuestionText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.startExamButton.getVisibility());
    }
}
