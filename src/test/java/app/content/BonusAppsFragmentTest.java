/*
 * Opens the home screen on its bonus-apps tab and checks the grid of apps the backend returns. A
 * tap opens a web link or a store page. An empty list shows a message instead. startBonusTab
 * builds the activity, waits until the fragment shows either its adapter or its error, and lays
 * out the window so tiles can be reached by position.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.HomeActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class BonusAppsFragmentTest {

    /**
     * Kept so the tests can read the intents this activity records as started.
     */
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    private BonusAppsFragment startBonusTab() {
        // The backend answers only once the tab is on screen (its loading runnable is posted to the view).
        synchronized (BackendServer.class) {
            // The "from" extra set to "bonusapps" makes the home activity show this tab, whose
            // fragment is tagged "four".
            activity = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("from", "bonusapps")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        BonusAppsFragment fragment = (BonusAppsFragment) activity.getSupportFragmentManager().findFragmentByTag("four");
        // The wait accepts either outcome, so the filled-grid test and the empty-list test share
        // this helper.
        Await.until(() -> fragment.bonusRecycler.getAdapter() != null || fragment.errorText.getVisibility() == View.VISIBLE);
        View root = activity.getWindow().getDecorView();
        // Laying out the window at phone size creates the tiles' view holders, which tile looks up
        // by position.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return fragment;
    }

    private View tile(BonusAppsFragment fragment, int position) {
        return fragment.bonusRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridOpensAWebLinkOrTheStorePage() {
        BonusAppsFragment fragment = startBonusTab();
        assertEquals(2, fragment.bonusRecycler.getAdapter().getItemCount());
        assertEquals("Calculator Plus", ((AppCompatTextView) tile(fragment, 0).findViewById(R.id.txtCategory)).getText().toString());

        // The first app has a web address and opens with ACTION_VIEW on it. The second has only a
        // package id, so its tile opens the store's market page for that package.
        tile(fragment, 0).findViewById(R.id.llCategory).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/calculator", web.getDataString());

        tile(fragment, 1).findViewById(R.id.llCategory).performClick();
        assertEquals("market://details?id=org.example.mathpuzzles", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noBonusAppsShowsTheMessage() throws Exception {
        // Replacing the backend's bonus list before the tab starts makes the first load come back
        // empty.
        BackendServer.store().data().put("bonusApps", new JSONArray());
        BonusAppsFragment fragment = startBonusTab();
        assertEquals("No Bonus Apps Yet.", fragment.errorText.getText().toString());
        assertEquals(View.VISIBLE, fragment.errorText.getVisibility());
    }
}
