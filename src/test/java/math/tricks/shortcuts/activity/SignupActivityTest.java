/*
 * Drives SignupActivity through its form. start builds the activity with a "discuss" intent, waits
 * until the avatar adapter is set and the progress dialog is gone, then lays the list out so its
 * rows have view holders. The helpers fill the four fields, tap an avatar and read a card's
 * colour. The tests cover a full signup ending on HomeActivity, every validation message in order,
 * and a refusal for a mobile number that is already registered.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // Clears the prefs shared with LoginActivityTest, so a user id saved by an earlier test
        // cannot satisfy the prefs assertions.
        LoginActivityTest.prefs().edit().clear().commit();
    }

    static SignupActivity start() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class,
                LoginActivityTest.intent(SignupActivity.class, "discuss")).setup().get();
        // The avatars come from a request, so waiting for both the adapter and the closed dialog
        // ensures they are in before any row is looked up.
        Await.until(() -> activity.avatarList.getAdapter() != null && !activity.progressDialog.isShowing());
        layOut(activity);
        return activity;
    }

    static void layOut(SignupActivity activity) {
        // A fixed width of 1080 and a height of at most 1920 give the list room to bind every row
        // that fits; without this pass no view holders exist.
        activity.avatarList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        activity.avatarList.layout(0, 0, 1080, 1920);
    }

    static void fill(SignupActivity activity, String name, String mobile, String email, String password) {
        activity.nameField.setText(name);
        activity.mobileField.setText(mobile);
        activity.emailField.setText(email);
        activity.passwordField.setText(password);
    }

    static void pickAvatar(SignupActivity activity, int position) {
        activity.avatarList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgAvatar).performClick();
        // The click changes the selection, and the second layout pass rebinds the rows so that
        // cardColor reads the updated colour.
        layOut(activity);
    }

    static int cardColor(SignupActivity activity, int position) {
        View item = activity.avatarList.findViewHolderForAdapterPosition(position).itemView;
        return ((CardView) item.findViewById(R.id.cvAvatar)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void signupWithAnAvatarCreatesAnUnpaidUser() throws Exception {
        SignupActivity activity = start();
        assertEquals(4, activity.avatarAdapter.getItemCount());
        // Picking 0 and then 2 checks that the second pick clears the first: card 0 returns to
        // white and card 2 turns light_green.
        pickAvatar(activity, 0);
        pickAvatar(activity, 2);
        int white = activity.getResources().getColor(R.color.white);
        assertEquals(white, cardColor(activity, 0));
        assertEquals(activity.getResources().getColor(R.color.light_green), cardColor(activity, 2));

        fill(activity, "Ravi Kumar", "9123456789", "ravi@mail.example", "pass12");
        activity.findViewById(R.id.btnSignup).performClick();
        Await.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("discuss", next.getStringExtra("from"));
        JSONObject user = BackendServer.store().find("users", "mobile_no", "9123456789");
        // Position 2 is expected to be saved as avatars/3.png, and a new user always starts with
        // user_type "0".
        assertEquals("avatars/3.png", user.getString("user_avatar"));
        assertEquals("0", user.getString("user_type"));
        assertEquals(user.getString("id"), LoginActivityTest.prefs().getString("userid", null));
        assertEquals("Ravi Kumar", LoginActivityTest.prefs().getString("name", null));
    }

    @Test
    public void eachCheckStopsTheRequest() {
        SignupActivity activity = start();
        // Each row holds name, mobile, email, password, the field expected to show the error, and
        // the message. Each row breaks one check while all earlier fields are valid, so the rows
        // also fix the check order: name, mobile, email, then password. For example, "912345" has
        // six digits, "1123456789" starts with 1, and "password123" has 11 characters, one over
        // the limit of 10.
        String[][] cases = {
                {"", "9123456789", "r@mail.example", "pass12", "name", "Enter Your Name"},
                {"Ravi1", "9123456789", "r@mail.example", "pass12", "name", "Name should be with only letters"},
                {"Ra", "9123456789", "r@mail.example", "pass12", "name", "Minimum character should be 3"},
                {"Ravi", "", "r@mail.example", "pass12", "mobile", "Enter Mobile Number"},
                {"Ravi", "912345", "r@mail.example", "pass12", "mobile", "Enter 10 digits mobile number"},
                {"Ravi", "1123456789", "r@mail.example", "pass12", "mobile", "Enter Valid Mobile Number"},
                {"Ravi", "9123456789", "", "pass12", "email", "Enter Email ID"},
                {"Ravi", "9123456789", "r@mail", "pass12", "email", "Enter Valid Email ID"},
                {"Ravi", "9123456789", "r@mail.example", "", "password", "Enter Password"},
                {"Ravi", "9123456789", "r@mail.example", "pa", "password", "Minimum character should be 3"},
                {"Ravi", "9123456789", "r@mail.example", "password123", "password", "Maximum character should be 10"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3]);
            activity.findViewById(R.id.btnSignup).performClick();
            android.widget.EditText field = activity.findViewById(c[4].equals("name") ? R.id.etName : c[4].equals("mobile") ? R.id.etMobile
                    : c[4].equals("email") ? R.id.etEmail : R.id.etPassword);
            // String.valueOf turns a missing error into "null", so an unset error fails the
            // comparison instead of throwing.
            assertEquals(c[5], String.valueOf(field.getError()));
            // Clears the error so it cannot leak into a later row that targets the same field.
            field.setError(null);
            assertFalse(activity.progressDialog.isShowing());
        }
        // Every field is valid but no avatar is picked, so the screen stops with a toast and never
        // opens the progress dialog.
        fill(activity, "Ravi", "9123456789", "r@mail.example", "pass12");
        activity.findViewById(R.id.btnSignup).performClick();
        assertEquals("Select avatar", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void registeredMobileIsToldToLogin() throws Exception {
        LoginActivityTest.addUser("9123456789", "old@mail.example");
        SignupActivity activity = start();
        pickAvatar(activity, 1);
        fill(activity, "Ravi", "9123456789", "ravi@mail.example", "pass12");
        activity.findViewById(R.id.btnSignup).performClick();
        Await.until(() -> Snackbars.texts(activity).contains("Already Created Account. Please Login Now."));
        assertFalse(activity.isFinishing());
        // The table still holds only the row that addUser put in, so the refused signup created
        // nothing.
        assertEquals(1, BackendServer.store().table("users").length());
    }
}
