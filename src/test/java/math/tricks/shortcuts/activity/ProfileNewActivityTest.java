/*
 * Robolectric tests of the profile screens against BackendServer's store. setUp empties the store
 * and saves a session for user 5, and addRow writes rows owned by that user. The activities load
 * their counts and lists after setup, so tests wait with Await.until before asserting. The first
 * two tests cover ProfileNewActivity's six tabs and its comments fragment; the last checks the
 * older ProfileActivity's three tab labels.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.content.ProfileCommentsFragment;
import app.data.BookmarkDb;
import app.data.SessionManager;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileNewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps rows from an earlier test from inflating the counts.
        BackendServer.reset();
        // User id 5 owns every row addRow writes, and the name and email given here are what the
        // profile header is expected to show.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("5", "Asha", "9000000001", "asha@example.org", "", "0", "0", "", "");
    }

    /**
     * JSONObject.put returns the same object, so the row gains userid 5 before it is stored, which
     * makes every added row count for the session's user.
     */
    static void addRow(String table, JSONObject row) throws Exception {
        BackendServer.store().table(table).put(row.put("userid", "5"));
    }

    @Test
    public void showsTheUserAndTheCountsOnTheSixTabs() throws Exception {
        addRow("examReports", new JSONObject());
        addRow("examReports", new JSONObject());
        addRow("discussions", new JSONObject().put("id", "1").put("question", "Why 11?").put("date", "2024-01-01"));
        addRow("comments", new JSONObject().put("id", "1").put("discuss_id", "1").put("comment", "Digits")
                .put("date", "2024-01-02").put("user", "Asha").put("user_avatar", ""));
        // This bookmark is kept in the local BookmarkDb rather than on the backend, and it
        // accounts for the count of 1 on the Bookmark Questions tab.
        new BookmarkDb(RuntimeEnvironment.getApplication()).addBookmark("9", "3");

        ProfileNewActivity activity = Robolectric.buildActivity(ProfileNewActivity.class).setup().get();
        // The tab labels fill in after setup; the test waits until Exam shows the two examReports
        // rows, then reads the other labels.
        Await.until(() -> activity.tabLayout.getTabAt(2).getText().toString().equals("Exam(2)"));

        assertEquals("Asha", activity.nameView.getText().toString());
        assertEquals("asha@example.org", activity.emailView.getText().toString());
        assertEquals("Discuss(1)", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Comment(1)", activity.tabLayout.getTabAt(1).getText().toString());
        // No mock test or quiz rows were added, so both of those tabs show zero.
        assertEquals("Mock Test(0)", activity.tabLayout.getTabAt(3).getText().toString());
        assertEquals("Quiz(0)", activity.tabLayout.getTabAt(4).getText().toString());
        assertEquals("Bookmark Questions(1)", activity.tabLayout.getTabAt(5).getText().toString());

        // The comments tab lists the user's comment with its discussion.
        activity.viewPager.setCurrentItem(1);
        // Idling the main looper lets the ViewPager attach the comments fragment before the test
        // looks it up among the fragments.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProfileCommentsFragment comments = (ProfileCommentsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileCommentsFragment).findFirst().get();
        Await.until(() -> comments.recyclerView.getAdapter() != null);
        RecyclerView list = comments.recyclerView;
        // A RecyclerView creates no child views until it is measured and laid out, so these two
        // calls make row 0 exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Digits", ((TextView) row.findViewById(R.id.txtComment)).getText().toString());
        // The question text comes from the discussion whose id matches the comment's discuss_id of
        // 1.
        assertEquals("Why 11?", ((TextView) row.findViewById(R.id.txtQuestion)).getText().toString());

        activity.findViewById(R.id.imgEditImage).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectAvatarActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void commentsTabSaysSoWhenTheUserHasNone() {
        ProfileNewActivity activity = Robolectric.buildActivity(ProfileNewActivity.class).setup().get();
        activity.viewPager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProfileCommentsFragment comments = (ProfileCommentsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileCommentsFragment).findFirst().get();
        // With no comment rows for the user, the fragment shows this message instead of a list.
        Await.until(() -> comments.errorText.getText().toString().equals("No Comment given by you"));
    }

    @Test
    public void olderProfileLabelsItsThreeTabs() throws Exception {
        // An otherwise empty row still counts, since addRow gives it the userid.
        addRow("comments", new JSONObject());
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Await.until(() -> activity.tabLayout.getTabAt(1).getText().toString().equals("Comments(1)"));
        // The older screen has only three tabs, and its labels are plural (Discusses, Comments,
        // Exams) rather than the new screen's names.
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("Discusses(0)", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Exams(0)", activity.tabLayout.getTabAt(2).getText().toString());
    }
}
