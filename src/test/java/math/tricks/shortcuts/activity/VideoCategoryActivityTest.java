/*
 * Builds VideoCategoryActivity from a "childs" JSON array of two sub-categories and a "type" of
 * "paid", with a user logged in through CategoryActivityTest.logIn. Tapping the first tile must
 * open VideoListActivity with that child's c_id as category, its name as category_name, and the
 * type unchanged.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import math.tricks.shortcuts.R;

/** Video sub-categories from the "childs" extra; the "type" extra goes on to the video list. */
@RunWith(RobolectricTestRunner.class)
public class VideoCategoryActivityTest {

    @Test
    public void aLeafOpensTheVideoListWithTheTypePassedOn() throws Exception {
        BackendServer.reset();
        CategoryActivityTest.logIn("1", "2020-01-01", "2999-12-31");
        VideoCategoryActivity activity = Robolectric.buildActivity(VideoCategoryActivity.class, new Intent()
                .putExtra("childs", "[{\"c_id\":\"71\",\"category\":\"Vedic Multiplication\",\"image\":\"v/71.png\",\"parent\":\"70\"},"
                        + "{\"c_id\":\"72\",\"category\":\"Times Tables\",\"image\":\"v/72.png\",\"parent\":\"70\"}]")
                .putExtra("type", "paid")).setup().get();
        // The adapter count equals the array length, so each entry of the extra becomes one tile.
        assertEquals(2, activity.categoryRecyclerView.getAdapter().getItemCount());

        CategoryActivityTest.tile(activity, activity.categoryRecyclerView, 0).findViewById(R.id.llCategory).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("71", list.getStringExtra("category"));
        assertEquals("Vedic Multiplication", list.getStringExtra("category_name"));
        assertEquals("paid", list.getStringExtra("type"));
    }
}
