/*
 * Follows the exam history flow for mock reports instead. A report for userid "5" goes into the
 * backend's "mockReports" table and the fragment is hosted in a bare activity. The test then
 * checks the row and the MockResultActivity intent it opens. Four questions are counted but only
 * three answers are stored.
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
import math.tricks.shortcuts.activity.MockResultActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileMocksFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    static ProfileMocksFragment show() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileMocksFragment fragment = new ProfileMocksFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void listsPastMocksAndOpensOneAsItsResult() throws Exception {
        // Arithmetic: 5001 right, 5002 wrong; Reasoning: 5003 right, 5004 skipped (as saveReportMockNew stores it)
        JSONArray answers = new JSONArray("[{\"question_id\":\"5001\",\"user_answer\":2},{\"question_id\":\"5002\",\"user_answer\":3},"
                + "{\"question_id\":\"5003\",\"user_answer\":3}]");
        // Two correct answers out of 2+2 = 4 questions gives "50.00% Marks".
        BackendServer.store().table("mockReports").put(new JSONObject().put("id", "4").put("userid", "5").put("exam_id", "301")
                .put("exam_name", "Speed Maths Mock").put("exam_type", "5").put("exam_section", "Arithmetic,Reasoning")
                .put("total_ques", "2,2").put("total_correct_ques", "2").put("correct_ques", "1,1").put("wrong_ques", "1,0")
                .put("skip_ques", "0,1").put("date", "2020-05-01 10:20:30").put("total_time", "240").put("remain_time", "60")
                .put("questionList", answers));
        ProfileMocksFragment fragment = show();
        // The adapter appears only after the asynchronous load finishes.
        Await.until(() -> fragment.recyclerView.getAdapter() != null);
        RecyclerView list = fragment.recyclerView;
        // Layout gives the list its rows, so getChildAt(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Speed Maths Mock", ((TextView) row.findViewById(R.id.txtExamName)).getText().toString());
        assertEquals("50.00% Marks", ((TextView) row.findViewById(R.id.txtPercentage)).getText().toString());

        row.findViewById(R.id.rlViewReport).performClick();
        Intent[] next = new Intent[1];
        // Polled rather than read once, since the intent may be recorded after the click returns.
        Await.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MockResultActivity.class.getName(), next[0].getComponent().getClassName());
        // exam_section is passed on unchanged as sec_name.
        assertEquals("Arithmetic,Reasoning", next[0].getStringExtra("sec_name"));
        assertEquals("1", next[0].getStringExtra("rank"));
        ArrayList<Topic> sections = (ArrayList<Topic>) next[0].getSerializableExtra("questionSectionList");
        // Section 0's second question is 5002, answered 3.
        assertEquals(3, sections.get(0).subtopics.get(1).userAnswer);
        // Section 1's first question is 5003, answered correctly, which gives status 1.
        assertEquals(1, sections.get(1).subtopics.get(0).answerStatus);
    }

    @Test
    public void noReportsSaysSo() {
        ProfileMocksFragment fragment = show();
        // With no stored reports, the fragment puts this message in errorText.
        Await.until(() -> "No Mock Test given by you".equals(fragment.errorText.getText().toString()));
    }
}
