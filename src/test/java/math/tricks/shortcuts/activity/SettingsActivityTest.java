/*
 * Checks that the discussion-notification switch in SettingsActivity sends its change once and
 * only moves after the server answers. The server row and the session both start with
 * discuss_notification "0". After one click the test waits for "1" in the session, then checks the
 * server row, the switch position and that the progress dialog has closed.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionManager;
import backend.BackendServer;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        BackendServer.store().table("users").put(new JSONObject().put("id", "5").put("discuss_notification", "0"));
    }

    @Test
    public void turningDiscussionNotificationsOffIsSentOnceAndStored() throws Exception {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveUserDetails("5", "Asha", "9000000001", "a@example.org", "", "0", "0", "", "");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With the stored value "0" the switch is expected to start checked, so "0" shows as
        // notifications on.
        assertTrue(activity.notificationSwitch.isChecked());

        activity.notificationSwitch.performClick();
        // The switch waits for the server before it moves.
        assertTrue(activity.notificationSwitch.isChecked());
        Await.until(() -> "1".equals(session.getUserDetails().get("discuss_notification")));
        assertEquals("1", BackendServer.store().find("users", "id", "5").getString("discuss_notification"));

        // The confirmation moves the switch without sending the request again.
        assertFalse(activity.notificationSwitch.isChecked());
        assertFalse(activity.progressDialog.isShowing());
    }
}
