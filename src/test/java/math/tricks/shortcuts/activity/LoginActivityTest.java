/*
 * Tests LoginActivity against BackendServer users. login opens the screen with intent's content
 * extras, fills mobile and password and taps Login. loginAndRoute waits for the screen to finish
 * and returns the intent it started. Covered are the saved session and token, field checks, wrong
 * password and blocked accounts, routing by the "menu" extra, the subscription check for menu "98"
 * using user_type and dates around today, and the forgot and signup links. The static helpers are
 * shared with ForgotActivityTest.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // Clearing preferences keeps an earlier login from counting as this test's session.
        prefs().edit().clear().commit();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE);
    }

    /** A registered, unpaid user of the backend stand-in. */
    static JSONObject addUser(String mobile, String email) throws Exception {
        JSONObject user = new JSONObject().put("id", "7").put("name", "Asha").put("mobile_no", mobile)
                .put("email", email).put("password", "secret").put("user_avatar", "avatars/1.png")
                .put("discuss_notification", "0").put("user_type", "0").put("start_date", "").put("end_date", "")
                .put("blocked", "0");
        BackendServer.store().table("users").put(user);
        return user;
    }

    /**
     * Carries the content extras: menu, category "1", category name and type "0".
     */
    static Intent intent(Class<?> screen, String menu) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("menu", menu)
                .putExtra("category", "1").putExtra("category_name", "Squares").putExtra("type", "0");
    }

    static LoginActivity login(String menu, String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class, menu)).setup().get();
        activity.mobileField.setText(mobile);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    static Intent loginAndRoute(String menu) {
        // The mobile and password match addUser, so a caller that added a user gets a successful
        // login.
        LoginActivity activity = login(menu, "9876543210", "secret");
        // A successful login finishes the screen after starting the next one, so waiting on
        // isFinishing guarantees the started intent is there.
        Await.until(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Formats today shifted by the given days as yyyy-MM-dd, for example day(-1) is yesterday.
     * These strings are the subscription start and end dates.
     */
    static String day(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.getTime());
    }

    @Test
    public void loginSavesTheSessionAndOpensTheProfile() throws Exception {
        JSONObject user = addUser("9876543210", "asha@mail.example");
        Intent next = loginAndRoute("profile");

        assertEquals(ProfileNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("IsLoggedIn", false));
        assertEquals("7", prefs().getString("userid", null));
        assertEquals("Asha", prefs().getString("name", null));
        assertEquals("avatars/1.png", prefs().getString("user_avatar", null));
        assertEquals("0", prefs().getString("type", null));
        // The device's FCM token is written to the user row as "tokenid".
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.getString("tokenid"));
    }

    @Test
    public void eachFieldCheckStopsTheRequest() {
        // Columns: typed mobile, typed password, field expected to carry the error, and the error
        // text. "ab" is too short and eleven characters too long, while "secret" (six) passes, so
        // 3 to 10 characters are accepted.
        String[][] cases = {
                {"", "secret", "mobile", "Enter Mobile Number"},
                {"98765", "secret", "mobile", "Enter 10 digits mobile number"},
                {"5876543210", "secret", "mobile", "Enter Valid Mobile Number"},
                {"9876543210", "", "password", "Enter Password"},
                {"9876543210", "ab", "password", "Minimum character should be 3"},
                {"9876543210", "abcdefghijk", "password", "Maximum character should be 10"},
        };
        for (String[] c : cases) {
            LoginActivity activity = login("profile", c[0], c[1]);
            CharSequence error = (c[2].equals("mobile") ? activity.mobileField : activity.passwordField).getError();
            assertEquals(c[3], String.valueOf(error));
            // The progress dialog not showing means no request was sent for any case.
            assertFalse(activity.progressDialog.isShowing());
        }
    }

    @Test
    public void wrongPasswordAndBlockedAccountStayOnTheScreen() throws Exception {
        JSONObject user = addUser("9876543210", "asha@mail.example");
        LoginActivity wrong = login("profile", "9876543210", "other");
        Await.until(() -> Snackbars.texts(wrong).contains("Wrong Mobile No. Or Password."));
        assertFalse(wrong.isFinishing());

        // The change lands in the stored row, so the correct password is then refused and no
        // session is saved.
        user.put("blocked", "1");
        LoginActivity blocked = login("profile", "9876543210", "secret");
        Await.until(() -> Snackbars.texts(blocked).contains("Your account is blocked. Contact to our team."));
        assertFalse(blocked.isFinishing());
        assertFalse(prefs().getBoolean("IsLoggedIn", false));
    }

    @Test
    public void routesByTheMenuExtra() throws Exception {
        addUser("9876543210", "asha@mail.example");
        // Each row pairs a menu value with the screen the login opens for it.
        Object[][] routes = {
                {"discuss", HomeActivity.class}, {"notification", NotificationActivity.class},
                {"2", PostActivity.class}, {"3", QuizInstructionActivity.class}, {"4", ExamInstructionActivity.class},
                {"5", MockInstructionActivity.class}, {"video", VideoListActivity.class},
        };
        for (Object[] route : routes) {
            Intent next = loginAndRoute((String) route[0]);
            assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            // Content menus carry category "1". Only "3", "4" and "5" also carry category_type
            // equal to the menu. For "2", category is "1" and category_type is null.
            boolean content = !((String) route[0]).matches("discuss|notification");
            assertEquals(content ? "1" : null, next.getStringExtra("category"));
            assertEquals(((String) route[0]).matches("[345]") ? route[0] : null, next.getStringExtra("category_type"));
        }
        // The discuss route also sets "from" to "discuss", the extra that HomeActivity uses to
        // open that tab.
        assertEquals("discuss", loginAndRoute("discuss").getStringExtra("from"));
    }

    @Test
    public void subscriptionMenuOpensPaymentUnlessTheSubscriptionIsValid() throws Exception {
        JSONObject user = addUser("9876543210", "asha@mail.example");
        // user_type "0" is unpaid, so menu "98" goes to PaymentActivity and keeps the menu.
        Intent unpaid = loginAndRoute("98");
        assertEquals(PaymentActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("98", unpaid.getStringExtra("menu"));

        // A paid user whose window runs from yesterday to tomorrow, covering today, goes home. A
        // window that ended yesterday sends the user to payment again.
        user.put("user_type", "1").put("start_date", day(-1)).put("end_date", day(1));
        assertEquals(HomeActivity.class.getName(), loginAndRoute("98").getComponent().getClassName());

        user.put("start_date", day(-2)).put("end_date", day(-1));
        assertEquals(PaymentActivity.class.getName(), loginAndRoute("98").getComponent().getClassName());
    }

    @Test
    public void linksPassTheContentExtrasOnOnlyForContentMenus() {
        LoginActivity content = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class, "3")).setup().get();
        // From a content menu, Forgot receives menu and category_name.
        content.findViewById(R.id.txtForgot).performClick();
        Intent forgot = shadowOf(content).getNextStartedActivity();
        assertEquals(ForgotActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals("3", forgot.getStringExtra("menu"));
        assertEquals("Squares", forgot.getStringExtra("category_name"));

        LoginActivity profile = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class, "profile")).setup().get();
        // From "profile", Signup gets no category extra and the login screen finishes.
        profile.findViewById(R.id.txtSignup).performClick();
        Intent signup = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("profile", signup.getStringExtra("menu"));
        assertNull(signup.getStringExtra("category"));
        assertTrue(profile.isFinishing());
    }
}
