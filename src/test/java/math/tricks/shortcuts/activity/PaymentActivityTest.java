/*
 * Tests PaymentActivity, opened with menu "98", against BackendServer and PaytmPGService. By
 * default the transaction fails: a snackbar reports it, and both the backend row and the local
 * type stay "0". When payNextTransaction is called first, the activity saves a one-year
 * subscription to the preferences and the backend user row, records the transaction id on the
 * order, and goes to HomeActivity.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.paytm.pgsdk.PaytmPGService;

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

import app.data.SessionManager;
import backend.BackendServer;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * The stored user row is held so its backend-side updates can be read back after payment.
     */
    JSONObject user;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // Clears the login preferences so type and dates only come from this test's session.
        LoginActivityTest.prefs().edit().clear().commit();
        user = LoginActivityTest.addUser("9876543210", "asha@mail.example");
        new SessionManager(RuntimeEnvironment.getApplication()).saveUserDetails("7", "Asha",
                "9876543210", "asha@mail.example", "avatars/1.png", "0", "0", "", "");
    }

    static PaymentActivity start() {
        return Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("menu", "98"))
                .setup().get();
    }

    @Test
    public void unpaidTransactionFailsAndTheUserStaysUnpaid() throws Exception {
        PaymentActivity activity = start();
        // Without payNextTransaction the transaction fails and only a snackbar reports it.
        Await.until(() -> Snackbars.texts(activity).contains("Your transaction is failed"));

        // The order id and the 99.00 amount come from the backend's order.
        assertEquals("ORDER1", activity.orderId);
        assertEquals("99.00", activity.txnAmount);
        assertFalse(activity.isFinishing());
        assertEquals("0", user.getString("user_type"));
        // A failure changes neither the backend user_type nor the local type.
        assertEquals("0", LoginActivityTest.prefs().getString("type", null));
    }

    @Test
    public void paidTransactionSavesTheSubscriptionAndGoesHome() throws Exception {
        // Must be called before start, because payment begins during setup.
        PaytmPGService.payNextTransaction();
        PaymentActivity activity = start();
        Await.until(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The expected dates run from today to exactly one calendar year later, added with
        // Calendar.YEAR.
        Calendar end = Calendar.getInstance();
        String today = format.format(end.getTime());
        end.add(Calendar.YEAR, 1);
        assertEquals("1", LoginActivityTest.prefs().getString("type", null));
        assertEquals(today, LoginActivityTest.prefs().getString("start_date", null));
        assertEquals(format.format(end.getTime()), LoginActivityTest.prefs().getString("end_date", null));
        assertEquals("1", user.getString("user_type"));
        assertEquals(format.format(end.getTime()), user.getString("end_date"));
        // The activity's txnId is stored against order ORDER1 in the subscriptions table.
        assertEquals(activity.txnId, BackendServer.store().find("subscriptions", "orderid", "ORDER1").getString("txnid"));
    }
}
