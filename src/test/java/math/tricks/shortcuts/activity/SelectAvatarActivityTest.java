/*
 * Robolectric tests of SelectAvatarActivity. setUp gives user 5 the avatar avatars/2.png in two
 * places: the BackendServer users table and the local SessionManager, so the screen has a current
 * avatar to preselect. The first test waits for the four avatars to load and checks that position
 * 1 is marked active. It then taps position 3 and saves, and expects the new path in the session,
 * on the server and in a snackbar. The second test empties the stored avatar and expects a toast
 * instead of a request.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.SessionManager;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class SelectAvatarActivityTest {

    SessionManager session;

    @Before
    public void setUp() throws Exception {
        // Runs before the row is added, so every test starts from the same users table.
        BackendServer.reset();
        BackendServer.store().table("users").put(new JSONObject().put("id", "5").put("user_avatar", "avatars/2.png"));
        session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveUserDetails("5", "Asha", "9000000001", "a@example.org", "avatars/2.png", "0", "0", "", "");
    }

    @Test
    public void preselectsTheCurrentAvatarAndSavesAnotherOne() throws Exception {
        SelectAvatarActivity activity = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        Await.until(() -> activity.avatars.size() == 4);
        // The session's avatars/2.png is expected to map to index 1 of the loaded list.
        assertEquals(1, activity.selectedPosition);
        assertTrue(activity.avatars.get(1).active);

        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null for position 3.
        activity.avatarList.measure(0, 0);
        activity.avatarList.layout(0, 0, 480, 800);
        activity.avatarList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.imgAvatar).performClick();
        activity.findViewById(R.id.btnSave).performClick();

        // The session only changes after the server's reply is handled on the main looper, so the
        // test polls instead of asserting at once.
        Await.until(() -> "avatars/4.png".equals(session.getUserDetails().get("user_avatar")));
        assertEquals("avatars/4.png", BackendServer.store().find("users", "id", "5").getString("user_avatar"));
        assertTrue(Snackbars.texts(activity).contains("Successfully changed your avatar."));
    }

    @Test
    public void savingWithNothingSelectedAsksForAnAvatar() throws Exception {
        // Only the local copy is cleared and the server row keeps its avatar, so the screen starts
        // with nothing selected.
        session.editor.putString("user_avatar", "").commit();
        SelectAvatarActivity activity = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        Await.until(() -> activity.avatars.size() == 4);
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Select avatar", ShadowToast.getTextOfLatestToast());
    }
}
