/*
 * Tests NotificationActivity against BackendServer's notifications. Loading the list resets the
 * stored badge count, and a tap routes by notification type to a video, a category, a link or a
 * post detail. A paid post checks the session's subscription at tap time. An "nid" extra opens
 * that one notification and finishes, while an unknown id or an empty list shows the error text.
 * open waits for the adapter, then lays the list out tall enough that every row has a view holder
 * for tap.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.data.SessionManager;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * The session is kept so tests can change the subscription between taps and read back
     * notif_count.
     */
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "0", "", "");
        // Presets the badge count to 6 so the test can see it reset to "0".
        session.editor.putString("notif_count", "6").commit();
    }

    NotificationActivity open(Intent intent) {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // The adapter is only set once the backend reply arrives.
        Await.until(() -> activity.notificationList.getAdapter() != null);
        activity.notificationList.measure(0, 0);
        // 4000 pixels tall so all six rows are bound; findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        activity.notificationList.layout(0, 0, 480, 4000);
        return activity;
    }

    /** Taps the row of the notification with this id (the list is newest first). */
    static void tap(NotificationActivity activity, int id) {
        RecyclerView list = activity.notificationList;
        // Newest first means id maps to position count minus id: with 6 items, id 2 sits at
        // position 4 and id 6 at position 0.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - id).itemView
                .findViewById(R.id.rlNotification).performClick();
    }

    @Test
    public void listsNotificationsAndClearsTheBadgeCount() throws Exception {
        NotificationActivity activity = open(new Intent());
        assertEquals(6, activity.notificationList.getAdapter().getItemCount());
        assertEquals("0", session.getUserDetails().get("notif_count"));
    }

    @Test
    public void freePostOpensItsDetailAndPaidOneNeedsASubscription() {
        NotificationActivity activity = open(new Intent());
        tap(activity, 2);
        // Opening a post detail waits on a further asynchronous fetch, so the test waits for the
        // started activity.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Multiply by 11", detail.getStringExtra("title"));

        tap(activity, 4);
        // The paid flag "0" gives the not-paid toast without starting anything.
        assertEquals("You are not paid user.", ShadowToast.getTextOfLatestToast());

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The paid flag "1" with an end date already past gives the expired toast.
        session.saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "1", "2020-01-01", "2020-12-31");
        tap(activity, 4);
        assertEquals("Your subscription validity is expired.", ShadowToast.getTextOfLatestToast());

        // An end date of today still opens the post, so the end day counts as valid.
        session.saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "1", "2020-01-01", today);
        tap(activity, 4);
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Squares ending in 5", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void tapsRouteByType() {
        NotificationActivity activity = open(new Intent());
        tap(activity, 1);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), video.getComponent().getClassName());
        tap(activity, 3);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySActivity.class.getName(), category.getComponent().getClassName());
        // The category intent carries the menu and category_id values from the notification.
        assertEquals("3", category.getStringExtra("menu"));
        assertEquals("1", category.getStringExtra("category_id"));
        tap(activity, 5);
        Intent link = shadowOf(activity).getNextStartedActivity();
        // A link notification starts an intent whose data is the link URL.
        assertEquals("https://example.org/maths-blog", link.getDataString());
    }

    @Test
    public void notificationIdOpensThatOneAndCloses() {
        NotificationActivity activity = open(new Intent().putExtra("nid", "3"));
        // With an "nid" extra, the activity opens that notification itself and then finishes.
        Await.until(() -> activity.isFinishing());
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Speed Multiplication", category.getStringExtra("category_name"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNotificationIdLeavesItsMessageShown() {
        NotificationActivity activity = open(new Intent().putExtra("nid", "99"));
        // Closing the progress dialog marks the end of the request; idling the main looper then
        // runs the UI updates posted after it.
        Await.until(() -> !activity.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.errorTextView.getVisibility());
        assertEquals("Something went wrong.", activity.errorTextView.getText().toString());
        // On an unknown id the activity stays open so the message remains visible.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyListSaysSoWithoutAPullDown() throws Exception {
        // Replaces the notifications with an empty array before launch.
        BackendServer.store().data().put("notifications", new JSONArray());
        // Launched directly instead of through open, and waits on the message text instead of the
        // adapter.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        Await.until(() -> "No notifications yet.".contentEquals(activity.errorTextView.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.errorTextView.getVisibility());
        // The pull-down spinner must not be left running on an empty list.
        assertFalse(activity.refreshLayout.isRefreshing());
    }
}
