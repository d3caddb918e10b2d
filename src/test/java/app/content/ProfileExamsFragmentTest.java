/*
 * Shows the profile's exam history fragment in a bare activity and checks a stored report's row
 * and the result screen it opens. The report is written straight into the backend's "examReports"
 * table for userid "5", which setUp stores as the signed-in user. The fragment's asynchronous load
 * is awaited before layout, and the row tap is awaited too because its intent can appear later.
 * The second test checks the empty message on the first load and again after a reload.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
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
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.ExamResultActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileExamsFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // The fragment asks for reports of this userid, which matches the stored report's userid.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    static ProfileExamsFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileExamsFragment fragment = new ProfileExamsFragment();
        // commitNow runs the transaction at once, so the fragment's views exist when show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void listsPastExamsAndOpensOneAsItsResult() throws Exception {
        // Reasoning: 4001 right, 4002 wrong; Maths: 4003 right, two skipped
        JSONArray answers = new JSONArray("[{\"question_id\":\"4001\",\"user_answer\":2},{\"question_id\":\"4002\",\"user_answer\":3},"
                + "{\"question_id\":\"4003\",\"user_answer\":2}]");
        // Two correct answers out of 2+3 = 5 questions gives the "40.00% Marks" below, and
        // "2020-05-01 10:20:30" shows as "01-05-2020". total_ques "2,3" is passed on unchanged as
        // total_sec.
        BackendServer.store().table("examReports").put(new JSONObject().put("id", "7").put("userid", "5").put("exam_id", "201")
                .put("exam_name", "Mental Maths Exam").put("exam_type", "4").put("exam_section", "Reasoning,Maths")
                .put("total_ques", "2,3").put("total_correct_ques", "2").put("correct_ques", "1,1").put("wrong_ques", "1,0")
                .put("skip_ques", "0,2").put("date", "2020-05-01 10:20:30").put("total_time", "300").put("remain_time", "120")
                .put("questionList", answers));
        ProfileExamsFragment fragment = show();
        // The adapter is set only once the reports response arrives.
        Await.until(() -> fragment.recyclerView.getAdapter() != null);
        RecyclerView list = fragment.recyclerView;
        // Measuring and laying out the list creates its child rows; before that, getChildAt(0)
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("01-05-2020", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("40.00% Marks", ((TextView) row.findViewById(R.id.txtPercentage)).getText().toString());
        assertEquals("Good", ((TextView) row.findViewById(R.id.txtResult)).getText().toString());

        row.findViewById(R.id.rlViewReport).performClick();
        // A one-slot array lets the lambda hand back the intent it finds.
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ExamResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("2,3", next[0].getStringExtra("total_sec"));
        assertEquals("1", next[0].getStringExtra("rank"));
        assertEquals("01-05-2020", next[0].getStringExtra("exam_date"));
        ArrayList<Topic> sections = (ArrayList<Topic>) next[0].getSerializableExtra("questionSectionList");
        // Section 0's second question is 4002, stored with answer 3 and marked wrong, which gives
        // status 2.
        assertEquals(3, sections.get(0).subtopics.get(1).userAnswer);
        assertEquals(2, sections.get(0).subtopics.get(1).answerStatus);
    }

    @Test
    public void noReportsSaysSo() {
        ProfileExamsFragment fragment = show();
        Await.until(() -> "No Exam given by you".equals(fragment.errorText.getText().toString()));
        // A pull to refresh once the tab is on screen shows the message again.
        fragment.errorText.setText("");
        fragment.loadExams();
        Await.until(() -> "No Exam given by you".equals(fragment.errorText.getText().toString()));
        assertEquals(View.VISIBLE, fragment.errorText.getVisibility());
    }
}
