/*
 * Drives the home screen's mock tab against the test backend and checks where each category tile
 * leads. openTab selects the tab and idles the main looper. It then waits for the loading dialog
 * to close and lays the window out so the grid has view holders. cell reads one tile from that
 * layout. The first test walks the link, login, instruction and sub-list routes in order, turning
 * on the stored login flag partway through. The second points the API base at a closed port to
 * reach the error state.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.MockCategoryActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class MockCategoryFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Resets the test backend before every test, so the tile counts and ids asserted below do
        // not depend on test order.
        BackendServer.reset();
    }

    /** Home's tab "two", its request answered. */
    static MockCategoryFragment openTab(HomeActivity activity) {
        activity.bottomNav.setSelectedItemId(R.id.tab_mock);
        // Runs the work the tab selection posted to the main looper, such as the fragment
        // transaction, before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        MockCategoryFragment fragment = (MockCategoryFragment) activity.getSupportFragmentManager().findFragmentByTag("two");
        // The dialog closing marks the category request as answered, whether with data or with an
        // error.
        Await.until(() -> !fragment.progressDialog.isShowing());
        View root = activity.getWindow().getDecorView();
        // RecyclerView binds no view holders until it is measured and laid out, so the lookup in
        // cell would return null without this fixed 480 by 1600 pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return fragment;
    }

    static View cell(MockCategoryFragment fragment, int position) {
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llCategory);
    }

    @Test
    public void gridOpensLinksLoginInstructionsAndSubCategoryLists() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MockCategoryFragment fragment = openTab(activity);
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Bank Exam Mocks", ((AppCompatTextView) cell(fragment, 1).findViewById(R.id.txtCategory)).getText().toString());
        // Drops intents started while the activity and tab were being set up, so each
        // getNextStartedActivity below returns the intent from the click just made.
        shadowOf(activity).clearNextStartedActivities();

        cell(fragment, 2).performClick();
        // Tile 2 carries a link, so it opens that address rather than another screen.
        assertEquals("https://example.org/mock-tips", shadowOf(activity).getNextStartedActivity().getDataString());

        cell(fragment, 0).performClick();                          // logged out
        // With no login flag in the "Shared" preferences, the mock tile goes to login and carries
        // its menu "5", id "301" and name along.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("5", login.getStringExtra("menu"));
        assertEquals("301", login.getStringExtra("category"));
        assertEquals("Speed Maths Mock", login.getStringExtra("category_name"));

        // commit writes synchronously, so the very next click already sees the user as logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE)
                .edit().putBoolean("IsLoggedIn", true).commit();
        cell(fragment, 0).performClick();
        Intent instruction = shadowOf(activity).getNextStartedActivity();
        // The same tile now goes straight to the mock's instructions, passing its menu as
        // category_type and "0" as type.
        assertEquals(MockInstructionActivity.class.getName(), instruction.getComponent().getClassName());
        assertEquals("301", instruction.getStringExtra("category"));
        assertEquals("5", instruction.getStringExtra("category_type"));
        assertEquals("0", instruction.getStringExtra("type"));

        cell(fragment, 1).performClick();                          // "Bank Exam Mocks" lists its two mocks
        // The sub-list is built from the intent that the tile click started, so it receives
        // exactly the extras the grid passed.
        MockCategoryActivity sub = Robolectric.buildActivity(MockCategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // measure(0, 0) uses UNSPECIFIED specs, and the layout call then gives the list its size
        // so its two rows get view holders.
        sub.recyclerView.measure(0, 0);
        sub.recyclerView.layout(0, 0, 480, 1600);
        assertEquals(2, sub.recyclerView.getAdapter().getItemCount());
        sub.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llCategory).performClick();
        Intent mock = shadowOf(sub).getNextStartedActivity();
        assertEquals(MockInstructionActivity.class.getName(), mock.getComponent().getClassName());
        assertEquals("304", mock.getStringExtra("category"));
        assertEquals("Bank PO Mock 2", mock.getStringExtra("category_name"));
    }

    @Test
    public void unreachableServerShowsTheErrorText() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The property is restored in finally so later tests reach the backend again, and port 1
        // on loopback refuses the connection. The activity is built before the change, so the
        // failing request is the one sent when the tab is selected.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");
        try {
            MockCategoryFragment fragment = openTab(activity);
            assertEquals(View.VISIBLE, fragment.errorText.getVisibility());
            assertTrue(fragment.errorText.getText().length() > 0);
            // When the request fails, the grid is never given an adapter.
            assertEquals(null, fragment.recyclerView.getAdapter());
        } finally {
            System.setProperty("api.base", base);
        }
    }
}
