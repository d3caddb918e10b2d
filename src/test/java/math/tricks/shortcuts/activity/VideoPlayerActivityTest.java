/*
 * Starts each player with a video_link extra and checks that the link reached the player's view.
 * VideoPlayerActivity must set the link as the VideoView's URI and start playback.
 * YoutubePlayerActivity must load the link unchanged in its WebView.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The players: a video file plays in the VideoView, a YouTube link shows in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void videoLinkPlays() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent().putExtra("video_link", "http://media.example/videos/vedic.mp4")).setup().get();
        assertEquals("http://media.example/videos/vedic.mp4", shadowOf(activity.videoView).getVideoURIString());
        // ShadowVideoView records the last playback call, and START shows that start() was called
        // after the URI was set.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());
    }

    @Test
    public void youtubeLinkShowsInTheWebView() {
        YoutubePlayerActivity activity = Robolectric.buildActivity(YoutubePlayerActivity.class,
                new Intent().putExtra("video_link", "https://youtu.be/div5")).setup().get();
        // The short youtu.be form is loaded as given and is not rewritten to a longer URL.
        assertEquals("https://youtu.be/div5", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
