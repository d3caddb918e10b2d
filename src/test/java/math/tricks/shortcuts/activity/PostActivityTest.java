/*
 * Tests PostActivity, launched with category, category_name and type extras. It fetches the
 * category's posts from BackendServer, lists them, and opens PostDetailActivity with title,
 * description, pdf and url. An empty category shows "No Posts Yet.". A "paid" type finishes at
 * once with a toast unless the session has a subscription that has not yet ended.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

/** The post list of a category (getPostList) and its paid-content rule. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the backend so every test reads the same posts.
        BackendServer.reset();
    }

    private PostActivity start(String category, String type) {
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, new Intent()
                .putExtra("category", category).putExtra("category_name", "Vedic Tricks").putExtra("type", type)).setup().get();
        // A refused paid launch is returned as it is, already finishing. A running activity is
        // waited on until its progress dialog closes, which means the list has loaded.
        if (!activity.isFinishing()) {
            Await.until(() -> !activity.progressDialog.isShowing());
        }
        return activity;
    }

    @Test
    public void listShowsThePostsAndARowOpensItsDetail() {
        PostActivity activity = start("32", "0");
        // The category_name extra becomes the action-bar title.
        assertEquals("Vedic Tricks", activity.getSupportActionBar().getTitle());
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        // CategoryActivityTest.tile returns the laid-out view of row 0.
        View row = CategoryActivityTest.tile(activity, activity.recyclerView, 0);
        assertEquals("Multiply by 11", ((AppCompatTextView) row.findViewById(R.id.txtPost)).getText().toString());

        row.findViewById(R.id.rlPost).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Multiply by 11", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("description1").contains("outer digits"));
        assertEquals("https://example.org/pdf/multiply-by-11.pdf", detail.getStringExtra("pdf"));
        assertEquals("https://example.org/posts/multiply-by-11", detail.getStringExtra("url"));
    }

    @Test
    public void aCategoryWithoutPostsSaysSo() {
        // Category 99 has no posts, and a type other than "paid" skips the subscription check.
        PostActivity activity = start("99", "free");
        assertEquals("No Posts Yet.", activity.errorTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.errorTextView.getVisibility());
        // The refresh spinner must be stopped even when there is nothing to show.
        assertFalse(activity.refreshLayout.isRefreshing());
    }

    @Test
    public void paidPostsStayClosedWithoutAValidSubscription() {
        // With no paid login, the activity finishes at once with the not-paid toast.
        assertTrue(start("32", "paid").isFinishing());
        assertEquals("You are not paid user.", ShadowToast.getTextOfLatestToast());

        // The paid flag "1" with an end date already past gives the expired toast.
        CategoryActivityTest.logIn("1", "2020-01-01", "2020-12-31");
        assertTrue(start("32", "paid").isFinishing());
        assertEquals("Your subscription validity is expired.", ShadowToast.getTextOfLatestToast());

        // An end date far in the future lets the paid list load both posts.
        CategoryActivityTest.logIn("1", "2020-01-01", "2999-12-31");
        assertEquals(2, start("32", "paid").recyclerView.getAdapter().getItemCount());
    }
}
