/*
 * Shows the profile's quiz history fragment in a bare activity and checks a stored report's row
 * and the QuizResultActivity intent it opens. The report for userid "5" is written straight into
 * the backend's "quiz_reports" table and holds answers for only two of its three questions. The
 * test waits for the asynchronous load and for one laid-out row before reading it.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.model.Question;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.QuizResultActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileQuizzesFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
    }

    static ProfileQuizzesFragment show(AppCompatActivity activity) {
        ProfileQuizzesFragment fragment = new ProfileQuizzesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void listsPastQuizzesAndOpensAReport() throws Exception {
        // Answers for questions 101 and 102 only; the third of the three questions has none
        // stored.
        JSONArray answers = new JSONArray().put(new JSONObject().put("question_id", "101").put("user_answer", 2).put("answer_status", 1))
                .put(new JSONObject().put("question_id", "102").put("user_answer", 1).put("answer_status", 1));
        // Two correct answers out of 3 gives 66.67%, shown as "66.67% Marks", and "2026-12-15
        // 09:30:00" shows as "15-12-2026".
        BackendServer.store().table("quiz_reports").put(new JSONObject().put("id", "7").put("userid", "5").put("quiz_id", "1")
                .put("quiz_name", "Speed Multiplication").put("total_ques", "3").put("total_correct_ques", "2")
                .put("correct_ques", "2").put("wrong_ques", "0").put("skip_ques", "1").put("date", "2026-12-15 09:30:00")
                .put("total_time", "100").put("remain_time", "40").put("questionList", answers));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileQuizzesFragment fragment = show(activity);
        // Waits for a laid-out row as well as the adapter, since the list can have an adapter
        // before it has a child.
        Await.until(() -> fragment.quizRecycler.getAdapter() != null && fragment.quizRecycler.getChildCount() == 1);
        TextView percentage = fragment.quizRecycler.getChildAt(0).findViewById(R.id.txtPercentage);
        TextView result = fragment.quizRecycler.getChildAt(0).findViewById(R.id.txtResult);
        TextView date = fragment.quizRecycler.getChildAt(0).findViewById(R.id.txtDate);
        assertEquals("66.67% Marks", percentage.getText().toString());
        assertEquals("Better", result.getText().toString());
        assertEquals("15-12-2026", date.getText().toString());

        fragment.quizRecycler.getChildAt(0).findViewById(R.id.rlViewReport).performClick();
        Intent[] next = new Intent[1];
        // Polled, because the intent may be recorded after the click returns.
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(QuizResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1", next[0].getStringExtra("rank"));
        // "100000" is total_time 100 multiplied by 1000.
        assertEquals("100000", next[0].getStringExtra("quiz_time"));
        assertEquals("15-12-2026", next[0].getStringExtra("quiz_date"));
        ArrayList<Question> questions = (ArrayList<Question>) next[0].getSerializableExtra("questionList");
        // The list holds all three questions, not just the two with stored answers, and the third
        // one has answerStatus 0.
        assertEquals(3, questions.size());
        assertEquals(2, questions.get(0).userAnswer);
        assertEquals(0, questions.get(2).answerStatus);
    }

    @Test
    public void noReportsSaysSo() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileQuizzesFragment fragment = show(activity);
        // With no stored reports for this user, the fragment shows this message.
        Await.until(() -> "No Quiz given by you".equals(fragment.errorText.getText().toString()));
    }
}
