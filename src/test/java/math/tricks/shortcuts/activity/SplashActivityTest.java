/*
 * Tests where SplashActivity sends the user after start-up. A current app goes home, a blocked
 * user gets a dialog with exit only, and a newer server versionCode brings up an update dialog. A
 * discussion opened from a shared link or a push extra leads to CommentReplyActivity. The dialog
 * tests wait for dialogHelper to exist and show, because the choice depends on a server reply.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    private SplashActivity start(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private Intent awaitStarted(SplashActivity activity) {
        // peek leaves the intent queued, so the get on the next line returns the same intent and
        // removes it.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void currentVersionGoesHome() {
        SplashActivity activity = start(new Intent());
        Intent next = awaitStarted(activity);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockedUserGetsOnlyAnExit() throws Exception {
        // Logs user 7 in through the Shared prefs, so start-up looks up that user on the server
        // and finds blocked "1".
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("userid", "7").commit();
        BackendServer.store().table("users").put(new JSONObject().put("id", "7").put("blocked", "1"));
        SplashActivity activity = start(new Intent());
        Await.until(() -> activity.dialogHelper != null && activity.dialogHelper.isShowing());

        assertEquals("Blocked User", activity.titleView.getText().toString());
        // A blocked user has no way forward: the negative button is hidden, and the positive
        // button finishes the screen without starting anything.
        assertEquals(View.GONE, activity.negativeButton.getVisibility());
        activity.positiveButton.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerVersionOffersTheStoreOrLater() throws Exception {
        // A versionCode of 2 in the server data must be treated as newer than the installed app.
        BackendServer.store().data().put("versionCode", 2);
        SplashActivity activity = start(new Intent());
        Await.until(() -> activity.dialogHelper != null && activity.dialogHelper.isShowing());
        assertEquals("Please Update the App", activity.titleView.getText().toString());

        activity.positiveButton.performClick();
        // The positive button opens the store page for the app's package. Then the negative button
        // on the same dialog is tapped and must lead home.
        assertEquals("market://details?id=math.tricks.shortcuts",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.negativeButton.performClick();
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void sharedDiscussionLinkOpensItsComments() {
        // The outer link wraps a deep link whose doubt_code 12 selects the discussion. The screen
        // passes that discussion's question on in the question extra, with "splash" as the source.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://links.example/?link=http://deeplink.example/?doubt_code=12&apn=math.tricks.shortcuts"));
        Intent next = awaitStarted(start(link));
        assertEquals(CommentReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("from"));
        assertEquals("Best way to practise mental subtraction?", next.getStringExtra("question"));
    }

    @Test
    public void pushedDiscussionOpensItsComments() {
        // A push carries the discussion id directly in the discussid extra, with no link to
        // unwrap.
        Intent push = new Intent().putExtra("discussid", "1");
        Intent next = awaitStarted(start(push));
        assertEquals(CommentReplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("How do I square numbers ending in 5 quickly?", next.getStringExtra("question"));
    }
}
