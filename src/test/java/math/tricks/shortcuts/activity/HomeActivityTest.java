/*
 * Exercises HomeActivity's shell. The bottom bar adds tagged fragments and hides the others. A
 * forced-update prompt follows published FirebaseRemoteConfig values. The "from" extra picks the
 * opening tab. Two backs within two seconds exit. Toolbar icons and drawer items depend on the
 * login flags in the "Shared" preferences, alongside the notification badge, logout, and a dialog
 * that asks a logged-in user without a mobile for one. logIn writes the session straight into
 * preferences before the activity starts. Looper idling or Await.until lets posted work and
 * backend replies finish before the asserts.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.content.BonusAppsFragment;
import app.content.DiscussFragment;
import app.content.HomeFragment;
import app.content.HomeVideosFragment;
import app.content.MockCategoryFragment;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The same "Shared" preferences file the activity reads the session and notification count
     * from.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE);
    }

    private void logIn(String mobile) {
        // commit writes synchronously, so the session is in place before the activity's setup
        // reads it.
        prefs.edit().putBoolean("IsLoggedIn", true).putString("userid", "5").putString("mobile", mobile).commit();
    }

    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private void idle() {
        // Runs work posted to the main looper, such as fragment transactions from a tab change, so
        // the asserts see their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarSwitchesBetweenTheFiveTabs() {
        HomeActivity activity = start(new Intent());
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tags map tabs to fragments: one home, two mock, three discuss, four bonus, five
        // videos.
        assertTrue(fm.findFragmentByTag("one") instanceof HomeFragment);

        activity.bottomNav.setSelectedItemId(R.id.tab_bonus);
        idle();
        assertTrue(fm.findFragmentByTag("four") instanceof BonusAppsFragment);
        // Switching tabs hides the previous fragment rather than removing it, so it keeps its tag
        // and reports isHidden.
        assertTrue(fm.findFragmentByTag("one").isHidden());
        assertFalse(fm.findFragmentByTag("four").isHidden());

        // After visiting mock, videos and discuss, all three stay added and only the last selected
        // one is visible.
        activity.bottomNav.setSelectedItemId(R.id.tab_mock);
        idle();
        activity.bottomNav.setSelectedItemId(R.id.tab_videos);
        idle();
        activity.bottomNav.setSelectedItemId(R.id.tab_discuss);
        idle();
        assertTrue(fm.findFragmentByTag("two") instanceof MockCategoryFragment);
        assertTrue(fm.findFragmentByTag("five") instanceof HomeVideosFragment);
        assertTrue(fm.findFragmentByTag("three") instanceof DiscussFragment);
        assertFalse(fm.findFragmentByTag("three").isHidden());
        assertTrue(fm.findFragmentByTag("five").isHidden());
    }

    /** The "New version available" prompt the activity shows, or null. */
    private static AlertDialog updatePrompt() {
        // Dialogs stay in the shown list after dismissal, so a match needs isShowing as well as
        // the alert title text. Returns null when none matches.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(androidx.appcompat.R.id.alertTitle);
            if (shown.isShowing() && title != null && "New version available".contentEquals(title.getText())) {
                return (AlertDialog) shown;
            }
        }
        return null;
    }

    @Test
    public void publishedForceUpdateShowsTheUpdatePromptAtTheNextStart() {
        start(new Intent());
        // With nothing published the first start shows no prompt, which makes the later prompt
        // attributable to the published values.
        assertNull(updatePrompt());
        FirebaseRemoteConfig.publish("force_update_required", true);
        FirebaseRemoteConfig.publish("force_update_current_version", "2.0");
        FirebaseRemoteConfig.publish("force_update_store_url", "https://store.example/app");
        try {
            // The application's onCreate is run again after publishing and before the next start,
            // the step this test uses to have the published values take effect.
            RuntimeEnvironment.getApplication().onCreate();
            HomeActivity activity = start(new Intent());
            AlertDialog prompt = updatePrompt();
            prompt.onBackPressed();                              // back does not get past a required update
            // The prompt survives back, so a required update cannot be dismissed that way.
            assertTrue(prompt.isShowing());
            // The positive button starts an intent whose data is the published store URL and
            // leaves the activity running. The prompt is shown again so that the negative button
            // can be tried, and that one finishes the activity.
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
            assertFalse(activity.isFinishing());
            prompt.show();
            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        } finally {
            // Publishing null in finally removes the keys, so later tests do not start with a
            // forced update even if an assert above fails.
            FirebaseRemoteConfig.publish("force_update_required", null);
            FirebaseRemoteConfig.publish("force_update_current_version", null);
            FirebaseRemoteConfig.publish("force_update_store_url", null);
        }
    }

    @Test
    public void fromDiscussOpensTheDiscussionTab() {
        // With "from" set to "discuss" the discuss fragment is added directly and the home
        // fragment is never created, so tag "one" is absent.
        HomeActivity activity = start(new Intent().putExtra("from", "discuss"));
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("three") instanceof DiscussFragment);
        assertNull(fm.findFragmentByTag("one"));
        assertEquals(R.id.tab_discuss, activity.bottomNav.getSelectedItemId());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        HomeActivity activity = start(new Intent());
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Waiting 2.1 seconds lets the two-second window lapse, so the next back counts as a first
        // press again and only the one after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarIconsAskALoggedOutUserToLogIn() {
        HomeActivity activity = start(new Intent());
        // setUp does not log in, so both icons route to SocialLoginActivity and pass the requested
        // screen in "menu".
        shadowOf(activity).clickMenuItem(R.id.nav_profile);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("profile", profile.getStringExtra("menu"));

        shadowOf(activity).clickMenuItem(R.id.nav_notification);
        assertEquals("notification", shadowOf(activity).getNextStartedActivity().getStringExtra("menu"));
    }

    @Test
    public void toolbarIconsOpenProfileAndNotificationsWhenLoggedIn() {
        logIn("9876543210");
        HomeActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(R.id.nav_profile);
        assertEquals(ProfileNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.nav_notification);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadNotificationCountShowsOnTheBadge() {
        logIn("9876543210");
        HomeActivity activity = start(new Intent());
        // The count arrives from the backend and is stored as "notif_count". The test waits for it
        // to leave "0", then idles briefly so the badge update posted to the main looper runs.
        Await.until(() -> !"0".equals(prefs.getString("notif_count", "0")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("6", activity.notifCountView.getText().toString());
        assertEquals(View.VISIBLE, activity.notifCountView.getVisibility());
        ((View) activity.notifCountView.getParent()).performClick();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensCompanyPagesAndShowsLogoutOnceLoggedIn() {
        // The controller is kept so the same activity can be cycled through its lifecycle after
        // logging in.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_logout).isVisible());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_orders).isVisible());

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("privacy", page.getStringExtra("type"));

        logIn("9876543210");
        // Logging in after start and then stopping and resuming shows the drawer refreshes logout
        // visibility on returning to the foreground, not only in onCreate.
        controller.pause().stop().restart().start().resume();
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void logoutAsksThenClearsTheSession() {
        logIn("9876543210");
        HomeActivity activity = start(new Intent());
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The confirmation is the latest dialog. Its positive button clears IsLoggedIn and starts
        // HomeActivity afresh.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(prefs.getBoolean("IsLoggedIn", false));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserWithoutMobileIsAskedForOne() throws Exception {
        // The user row has id "5", matching the userid logIn stores, but no mobile_no. logIn("")
        // then stores an empty mobile, which is what brings up the dialog.
        BackendServer.store().table("users").put(new JSONObject().put("id", "5"));
        logIn("");
        start(new Intent());
        Dialog dialog = null;
        // Picks the last shown dialog that contains etMobile instead of trusting the latest
        // dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.etMobile) != null) dialog = shown;
        }
        AppCompatEditText mobile = dialog.findViewById(R.id.etMobile);

        mobile.setText("98765");
        dialog.findViewById(R.id.sbm_btn).performClick();
        // The same checks as the login screens: five digits give the length error, and 1234567890
        // is rejected as invalid.
        assertEquals("Enter 10 digits mobile number", mobile.getError().toString());
        mobile.setText("1234567890");
        dialog.findViewById(R.id.sbm_btn).performClick();
        assertEquals("Enter Valid Mobile Number", mobile.getError().toString());

        mobile.setText("9876543210");
        dialog.findViewById(R.id.sbm_btn).performClick();
        // dialog is reassigned above, so it is not effectively final. This copy lets the lambda
        // capture it.
        Dialog asked = dialog;
        // The dialog closes only after the save, after which both preferences and the backend row
        // hold the new number.
        Await.until(() -> !asked.isShowing());
        assertEquals("9876543210", prefs.getString("mobile", ""));
        assertEquals("9876543210", BackendServer.store().find("users", "id", "5").getString("mobile_no"));
    }
}
