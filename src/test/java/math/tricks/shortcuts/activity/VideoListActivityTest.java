/*
 * Runs VideoListActivity for category 71 against BackendServer. start passes the category,
 * category_name and type extras, and tap clicks a row's llVideo and returns the intent that click
 * started. One test loads a free list of two videos and checks which player each row opens. The
 * others check that a paid list turns away an unpaid user, and that a failed request shows the
 * error view.
 */
package math.tricks.shortcuts.activity;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

/** The video list of a category (getVideoList): YouTube links open the YouTube page, others the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    private VideoListActivity start(String type) {
        return Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("category", "71")
                .putExtra("category_name", "Vedic Multiplication").putExtra("type", type)).setup().get();
    }

    private Intent tap(VideoListActivity activity, int position) {
        CategoryActivityTest.tile(activity, activity.videoList, position).findViewById(R.id.llVideo).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videosOpenInThePlayerThatFitsTheirLink() {
        VideoListActivity activity = start("0");
        // The list comes from a request, so the test waits for the progress dialog to close before
        // counting rows.
        Await.until(() -> !activity.progressDialog.isShowing());
        assertEquals(2, activity.videoList.getAdapter().getItemCount());
        View row = CategoryActivityTest.tile(activity, activity.videoList, 0);
        assertEquals("Multiply any number by 11", ((AppCompatTextView) row.findViewById(R.id.txtTitle)).getText().toString());

        // Row 0 has a youtube.com link and must open YoutubePlayerActivity, while row 1 has an
        // .mp4 link and must open VideoPlayerActivity. Both pass the link on unchanged as
        // video_link.
        Intent youtube = tap(activity, 0);
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=mult11", youtube.getStringExtra("video_link"));

        Intent player = tap(activity, 1);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://media.example/videos/vedic.mp4", player.getStringExtra("video_link"));
    }

    @Test
    public void paidVideosStayClosedForAnUnpaidUser() {
        // User type "0" with empty dates is unpaid, so a "paid" list must finish at once and show
        // a toast.
        CategoryActivityTest.logIn("0", "", "");
        assertTrue(start("paid").isFinishing());
        assertEquals("You are not paid user.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestShowsTheError() {
        // Points api.base at port 1 on localhost, where no server is expected to answer, so the
        // request fails. The finally block puts the old value back for later tests.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");
        try {
            VideoListActivity activity = start("0");
            Await.until(() -> !activity.progressDialog.isShowing());
            assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        } finally {
            System.setProperty("api.base", base);
        }
    }
}
