/*
 * Robolectric tests of MockInstructionActivity against the in-process BackendServer. Each test
 * seeds backend tables and launches the activity through start with the extras of a home-grid
 * mock. It then waits with Await for the asynchronous replies to fill the views, and checks the
 * labels and the MockActivity intent sent by the start button. setUp clears the backend and stores
 * user id "5" before every test, so seeded rows only match when they carry userid or id "5".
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.Topic;
import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class MockInstructionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the backend first so a report or an upgraded user row seeded by one test never
        // reaches the next.
        BackendServer.reset();
        // commit writes synchronously, so the id is stored before the activity is built and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    /** The extras CategoryAdapter2 puts for a mock leaf of the home grid. */
    static MockInstructionActivity start(String mockId, String name) {
        // The category_type value "5" comes back on the MockActivity intent as exam_type, as the
        // first test asserts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockInstructionActivity.class)
                .putExtra("category", mockId).putExtra("category_name", name).putExtra("type", "0")
                .putExtra("category_type", "5");
        // setup() runs the activity through create, start and resume, but backend replies land
        // later, so every caller waits with Await before asserting.
        return Robolectric.buildActivity(MockInstructionActivity.class, intent).setup().get();
    }

    @Test
    public void loadsSectionsAndStartsTheMockWithThem() {
        MockInstructionActivity activity = start("301", "Speed Maths Mock");
        // The start button stays hidden until the sections have loaded, so its visibility is the
        // sign that the reply has arrived.
        Await.until(() -> activity.startExamButton.getVisibility() == View.VISIBLE);
        assertEquals("4", activity.totalQuestionsText.getText().toString());
        // The mock lasts 240 seconds, shown as 00:04:00 here and passed on as the long total_time
        // 240.
        assertEquals("00:04:00", activity.totalDurationText.getText().toString());
        assertEquals(View.VISIBLE, activity.instructionWebView.getVisibility());

        activity.startExamButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockActivity.class.getName(), next.getComponent().getClassName());
        // Unchecked cast, because the section list travels as a Serializable extra.
        ArrayList<Topic> sections = (ArrayList<Topic>) next.getSerializableExtra("questionSectionList");
        assertEquals("Reasoning", sections.get(1).name);
        assertEquals("5003", sections.get(1).subtopics.get(0).questionId);
        assertEquals("301", next.getStringExtra("exam_id"));
        assertEquals("5", next.getStringExtra("exam_type"));
        assertEquals(240L, next.getLongExtra("total_time", 0));
        // The instruction screen finishes itself once it has handed off to MockActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedReportLabelsTheButtonReattempt() throws Exception {
        // A stored report for exam 303 and user 5 is what turns the button label into Re-attempt.
        BackendServer.store().table("mockReports").put(new JSONObject().put("id", "1").put("userid", "5")
                .put("exam_id", "303").put("total_correct_ques", "1").put("total_time", "120").put("remain_time", "0"));
        MockInstructionActivity activity = start("303", "");
        // Both conditions are awaited together; waiting on the label alone could pass while the
        // button is still hidden.
        Await.until(() -> activity.startExamButton.getText().toString().equals("Re-attempt")
                && activity.startExamButton.getVisibility() == View.VISIBLE);
        // The name extra is empty, so this title must come from the backend reply.
        assertEquals("Bank PO Mock 1", activity.examNameText.getText().toString());
    }

    @Test
    public void paidMockOpensOnlyWithARunningSubscription() throws Exception {
        // With user_type "0" the paid mock 304 must stay locked.
        BackendServer.store().table("users").put(new JSONObject().put("id", "5").put("user_type", "0"));
        MockInstructionActivity locked = start("304", "Bank PO Mock 2");
        long end = System.currentTimeMillis() + 2000;
        Await.until(() -> System.currentTimeMillis() > end);  // both replies are in by then
        // When locked, the button stays gone and the question count is never filled in.
        assertEquals(View.GONE, locked.startExamButton.getVisibility());
        assertEquals("", locked.totalQuestionsText.getText().toString());

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // find returns the stored row itself, so editing it changes what the backend serves to the
        // second launch: the subscription starts today and ends far in the future.
        BackendServer.store().find("users", "id", "5").put("user_type", "1").put("start_date", today).put("end_date", "2999-01-01");
        MockInstructionActivity paid = start("304", "Bank PO Mock 2");
        Await.until(() -> paid.startExamButton.getVisibility() == View.VISIBLE);
        // Exam 304 reports 2 questions, unlike the 4 of exam 301.
        assertEquals("2", paid.totalQuestionsText.getText().toString());
    }
}
