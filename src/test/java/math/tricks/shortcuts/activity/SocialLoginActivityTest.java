/*
 * Tests SocialLoginActivity's Google and Facebook buttons and its links to mobile login and
 * signup. start opens the screen with a "menu" extra, which decides where a successful sign-in
 * leads: "profile" goes to ProfileNewActivity and "notification" to NotificationActivity.
 * tapAndAnswer clicks a button, takes the activity that the click started for a result, and feeds
 * back a chosen result code and intent as that screen's answer. The server's users table shows
 * whether a sign-in created or reused a row.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        LoginActivityTest.prefs().edit().clear().commit();
    }

    static SocialLoginActivity start(String menu) {
        return Robolectric.buildActivity(SocialLoginActivity.class,
                LoginActivityTest.intent(SocialLoginActivity.class, menu)).setup().get();
    }

    /** Taps a button and hands back the given result to the screen that it started for a result. */
    static void tapAndAnswer(SocialLoginActivity activity, int button, int resultCode, Intent result) {
        activity.findViewById(button).performClick();
        // This call removes the request from the shadow's queue, so each call takes the launch
        // made by this click. If the click starts nothing, request is null and the next line
        // throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
    }

    @Test
    public void googleAccountRegistersAndOpensTheProfile() throws Exception {
        SocialLoginActivity activity = start("profile");
        // The email is not registered yet, so the row found below must have been created by this
        // sign-in.
        tapAndAnswer(activity, R.id.btnGoogle, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.create("meena@mail.example", "Meena", null)));
        Await.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileNewActivity.class.getName(), next.getComponent().getClassName());
        JSONObject user = BackendServer.store().find("users", "email", "meena@mail.example");
        assertEquals("Meena", user.getString("name"));
        assertEquals("0", user.getString("user_type"));
        assertEquals("Meena", LoginActivityTest.prefs().getString("name", null));
        assertEquals(user.getString("id"), LoginActivityTest.prefs().getString("userid", null));
    }

    @Test
    public void facebookLoginAsksForNameAndEmailAndOpensNotifications() throws Exception {
        // The Facebook email matches an existing row. That row must be reused: the table still
        // holds one user, and prefs get that row's id instead of a new one.
        LoginActivityTest.addUser("9876543210", "asha@mail.example");
        SocialLoginActivity activity = start("notification");
        tapAndAnswer(activity, R.id.btnFacebook, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token")
                .putExtra("user_id", "1001").putExtra("name", "Asha").putExtra("email", "asha@mail.example"));
        Await.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", LoginActivityTest.prefs().getString("userid", null));
        assertEquals(1, BackendServer.store().table("users").length());
    }

    @Test
    public void cancelledSignInSendsNothing() {
        SocialLoginActivity activity = start("profile");
        tapAndAnswer(activity, R.id.btnGoogle, Activity.RESULT_CANCELED, null);
        tapAndAnswer(activity, R.id.btnFacebook, Activity.RESULT_CANCELED, null);
        // The condition is already true, so this only runs the main-looper work that is already
        // queued, letting any pending result handling finish before the checks.
        Await.until(() -> true);
        assertFalse(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(0, BackendServer.store().table("users").length());
    }

    @Test
    public void mobileLinksPassTheContentExtrasOnOnlyForContentMenus() {
        // Menu "5" counts as a content menu, so the login intent must carry the menu and a
        // category_name.
        SocialLoginActivity content = start("5");
        content.findViewById(R.id.txtMobileLogin).performClick();
        Intent login = shadowOf(content).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("5", login.getStringExtra("menu"));
        assertEquals("Squares", login.getStringExtra("category_name"));

        // Menu "98" is not a content menu: the signup intent gets the menu but no category, and
        // the social screen finishes behind it.
        SocialLoginActivity subscription = start("98");
        subscription.findViewById(R.id.txtMobileSignUp).performClick();
        Intent signup = shadowOf(subscription).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("98", signup.getStringExtra("menu"));
        assertNull(signup.getStringExtra("category"));
        assertTrue(subscription.isFinishing());
    }
}
