/*
 * Opens the home screen on its default first tab and checks what HomeFragment builds from the
 * backend's home sections. Each section row has a title and a nested grid of categories. An empty
 * section list hides the list and shows a message. startHome waits for the progress dialog to
 * close and then lays out the window so both the outer rows and the nested grids create their view
 * holders.
 */
package app.content;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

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
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    private HomeFragment startHome() {
        // With no "from" extra, the home activity shows the fragment tagged "one".
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("one");
        // The progress dialog closes once the sections have been handled, whether they were filled
        // or empty.
        Await.until(() -> !fragment.progressDialog.isShowing());
        View root = activity.getWindow().getDecorView();
        // The nested grids create their items only during layout, so without this pass the inner
        // findViewHolderForAdapterPosition calls would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return fragment;
    }

    @Test
    public void sectionsShowWithTheirCategoryGrids() {
        HomeFragment fragment = startHome();
        // The backend holds 3 sections, and the first one, "Quizzes", carries 2 categories, the
        // second of which is "Squares".
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        View first = fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Quizzes", ((AppCompatTextView) first.findViewById(R.id.txtTitle)).getText().toString());
        RecyclerView grid = first.findViewById(R.id.rvCategory);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Squares", ((AppCompatTextView) grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txtCategory)).getText().toString());
        // With sections present, the error text stays hidden.
        assertEquals(View.GONE, fragment.errorText.getVisibility());
    }

    @Test
    public void emptyHomeShowsNoDataFound() throws Exception {
        // An empty homeSections array is stored before the screen starts, so the first load finds
        // nothing.
        BackendServer.store().data().put("homeSections", new JSONArray());
        HomeFragment fragment = startHome();
        assertEquals("No Data Found", fragment.errorText.getText().toString());
        assertEquals(View.VISIBLE, fragment.errorText.getVisibility());
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
    }
}
