/*
 * Tests MyOrdersActivity driven only by the saved session. With the seventh saveUserDetails value
 * "0" it shows the no-orders view. With "1" it shows the order block, and turns the stored
 * year-first start and end dates into day-first text.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Test
    public void unpaidUserHasNoOrders() {
        // The paid flag "0" with empty dates leaves nothing to list.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "0", "", "");
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.noOrdersView.getVisibility());
        assertEquals(View.GONE, activity.ordersLayout.getVisibility());
    }

    @Test
    public void subscriptionShowsItsDatesDayFirst() {
        // The paid flag "1" with year-month-day dates; the screen shows each date as
        // day-month-year.
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("5", "Asha", "9", "a@example.org", "", "0", "1", "2024-03-01", "2025-02-28");
        MyOrdersActivity activity = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.ordersLayout.getVisibility());
        assertEquals("01-03-2024", activity.startDateView.getText().toString());
        assertEquals("28-02-2025", activity.endDateView.getText().toString());
    }
}
