/*
 * Sets up the home screen on its videos tab and waits for the categories to load. A tap on a
 * category with children opens VideoCategoryActivity with those children. A tap on a leaf, while
 * logged out, opens login with the category's id and name. The second test shows that a failed
 * load's error is hidden again by a later load that succeeds.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CategoryActivityTest;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;
import math.tricks.shortcuts.activity.VideoCategoryActivity;
import testing.Await;

/** The videos tab: categories from getVideoCategory; a tap opens sub-categories, or login before a leaf. */
@RunWith(RobolectricTestRunner.class)
public class HomeVideosFragmentTest {

    private HomeActivity activity;
    private HomeVideosFragment fragment;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // showTab(4) selects the fragment tagged "five"; the idle lets the fragment transaction
        // and its first request start.
        activity.showTab(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fragment = (HomeVideosFragment) activity.getSupportFragmentManager().findFragmentByTag("five");
        // The progress dialog closes once getVideoCategory has answered.
        Await.until(() -> !fragment.progressDialog.isShowing());
    }

    private View tile(int position) {
        // Tiles are found through CategoryActivityTest's helper, which also takes the activity so
        // it can lay out the window.
        return CategoryActivityTest.tile(activity, fragment.recyclerView, position);
    }

    @Test
    public void categoriesOpenTheirChildrenOrLoginBeforeAVideoList() {
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Multiplication Videos", ((AppCompatTextView) tile(0).findViewById(R.id.txtCategory)).getText().toString());

        tile(0).findViewById(R.id.llCategory).performClick();
        Intent children = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCategoryActivity.class.getName(), children.getComponent().getClassName());
        // The children travel as the "childs" string extra, and type "0" marks a category that has
        // children.
        assertEquals("0", children.getStringExtra("type"));
        assertTrue(children.getStringExtra("childs").contains("Times Tables"));

        tile(1).findViewById(R.id.llCategory).performClick();
        // The leaf category has no children and no one is logged in, so login opens with "menu"
        // set to "video" and this category's id and name.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("video", login.getStringExtra("menu"));
        assertEquals("73", login.getStringExtra("category"));
        assertEquals("Division Videos", login.getStringExtra("category_name"));
    }

    @Test
    public void aLaterLoadHidesAnEarlierError() {
        String base = System.getProperty("api.base");
        // Pointing the base at an unreachable port makes this load fail and show the error text.
        System.setProperty("api.base", "http://127.0.0.1:1");
        fragment.loadCategories();
        Await.until(() -> fragment.errorText.getVisibility() == View.VISIBLE);

        System.setProperty("api.base", base);
        // The base is set back first, so this load succeeds, and a successful load must hide the
        // earlier error.
        fragment.loadCategories();
        Await.until(() -> !fragment.progressDialog.isShowing());
        assertEquals(View.GONE, fragment.errorText.getVisibility());
    }
}
