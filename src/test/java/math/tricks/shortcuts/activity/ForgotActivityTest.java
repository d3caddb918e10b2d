/*
 * Tests ForgotActivity's mobile-number check against the BackendServer. verify opens the screen
 * with LoginActivityTest's content extras for menu "3", types a number and taps Verify. A
 * registered number swaps the verify layout for the verified one, and Login then passes the menu
 * and category extras on. An unregistered number leaves the form up with a snackbar. Malformed
 * input is rejected on the field before any request. Replies arrive asynchronously, so the tests
 * wait with Await.until.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starting each test from a reset store keeps a user added by one test from making the
        // number registered in another, which unregisteredNumberIsToldSo relies on.
        BackendServer.reset();
    }

    /**
     * Returns right after the click, before any reply, so callers poll for the visible outcome.
     */
    static ForgotActivity verify(String mobile) {
        ForgotActivity activity = Robolectric.buildActivity(ForgotActivity.class,
                LoginActivityTest.intent(ForgotActivity.class, "3")).setup().get();
        activity.mobileEditText.setText(mobile);
        activity.findViewById(R.id.btnVerify).performClick();
        return activity;
    }

    @Test
    public void registeredNumberIsVerifiedThenLoginOpens() throws Exception {
        LoginActivityTest.addUser("9876543210", "asha@mail.example");
        ForgotActivity activity = verify("9876543210");
        Await.until(() -> activity.verifiedMobileLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.verifyMobileLayout.getVisibility());

        activity.findViewById(R.id.btnLogin).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // "3" and "1" are the menu and category that LoginActivityTest.intent put on the
        // ForgotActivity intent, now carried on to LoginActivity.
        assertEquals("3", login.getStringExtra("menu"));
        assertEquals("1", login.getStringExtra("category"));
    }

    @Test
    public void unregisteredNumberIsToldSo() {
        ForgotActivity activity = verify("9876543210");
        Await.until(() -> Snackbars.texts(activity).contains("You are not registered with this mobile number."));
        assertEquals(View.VISIBLE, activity.verifyMobileLayout.getVisibility());
    }

    @Test
    public void eachCheckStopsTheRequest() {
        // Each pair is the typed text and the expected field error: empty, five digits, and ten
        // digits beginning with 4. Ten digits beginning with 9 pass elsewhere in these tests.
        String[][] cases = {{"", "Enter Mobile Number"}, {"98765", "Enter 10 digits mobile number"},
                {"4876543210", "Enter Valid Mobile Number"}};
        for (String[] c : cases) {
            ForgotActivity activity = verify(c[0]);
            assertEquals(c[1], String.valueOf(activity.mobileEditText.getError()));
            // The progress dialog never showing means the check stopped the request before it was
            // sent.
            assertFalse(activity.progressDialog.isShowing());
        }
    }
}
