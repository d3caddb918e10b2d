/*
 * Checks how LeaderboardActivity ranks one exam's results. report adds an attempt to examReports
 * or mockReports. open starts the screen for exam "201" with a type and waits for the adapter. The
 * list holds each user's best attempt for that exam, ordered by correct answers and then by less
 * time used, with names taken from the users table. The header repeats the current user's row,
 * user "5" from preferences, with rank, name, time and points.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // The activity finds the header row by this userid.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putString("userid", "5").commit();
        // Users 5, 7 and 9 have rows. User 8 reports only for another exam and has no user row.
        JSONArray users = BackendServer.store().table("users");
        users.put(new JSONObject().put("id", "5").put("name", "Me").put("user_avatar", ""));
        users.put(new JSONObject().put("id", "7").put("name", "Ravi").put("user_avatar", "avatar/7.png"));
        users.put(new JSONObject().put("id", "9").put("name", "Ann").put("user_avatar", ""));
    }

    /**
     * Stores remain_time as 300 minus the seconds used, so time used is total_time minus
     * remain_time. For example, used 120 stores "180". nextId keeps ids unique within the table.
     */
    static void report(String table, String user, String examId, int correct, int used) throws Exception {
        BackendServer.store().table(table).put(new JSONObject().put("id", String.valueOf(BackendServer.store().nextId(table)))
                .put("userid", user).put("exam_id", examId).put("total_correct_ques", String.valueOf(correct))
                .put("total_time", "300").put("remain_time", String.valueOf(300 - used)));
    }

    static LeaderboardActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity.class)
                .putExtra("id", "201").putExtra("name", "Mental Maths Exam").putExtra("type", type);
        LeaderboardActivity activity = Robolectric.buildActivity(LeaderboardActivity.class, intent).setup().get();
        Await.until(() -> activity.recyclerView.getAdapter() != null);
        return activity;
    }

    static String rowName(RecyclerView list, int row) {
        // RecyclerView creates child views only after measure and layout. The 1000 by 2000 bounds
        // fit every row, so child index equals row index.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void ranksEachUsersBestByCorrectThenTimeWithOwnRowInHeader() throws Exception {
        // Trace: user 5's best is 3 correct in 120 s, user 7 has 3 in 90 s and user 9 has 4 in 200
        // s. The order is 9, then 7 (same marks, less time), then 5. The user is rank 3 with 120 s
        // shown as 2:00 and 3 points. The exam 202 row is excluded, leaving 3 rows.
        report("examReports", "5", "201", 1, 60);
        report("examReports", "9", "201", 4, 200);
        report("examReports", "5", "201", 3, 120);      // the user's best
        report("examReports", "7", "201", 3, 90);       // same marks, less time
        report("examReports", "8", "202", 5, 10);       // another exam
        LeaderboardActivity activity = open("exam");

        assertEquals("Mental Maths Exam", activity.categoryView.getText().toString());
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Ann", rowName(activity.recyclerView, 0));
        assertEquals("Ravi", rowName(activity.recyclerView, 1));
        assertEquals("Me", rowName(activity.recyclerView, 2));
        assertEquals("3", activity.rankView.getText().toString());
        assertEquals("Me", activity.nameView.getText().toString());
        assertEquals("2:00", activity.timeView.getText().toString());
        assertEquals("3", activity.pointView.getText().toString());
    }

    @Test
    public void mockLeaderboardReadsMockReports() throws Exception {
        // Type "mock" reads only mockReports, so user 9's exam report is ignored. One row remains,
        // the user ranks 1, and 30 s shows as 0:30.
        report("examReports", "9", "201", 4, 200);
        report("mockReports", "5", "201", 2, 30);
        LeaderboardActivity activity = open("mock");
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("1", activity.rankView.getText().toString());
        assertEquals("0:30", activity.timeView.getText().toString());
    }
}
