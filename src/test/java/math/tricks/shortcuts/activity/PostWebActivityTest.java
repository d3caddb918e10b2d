/*
 * Robolectric test for PostWebActivity: the post_url extra is what its WebView loads, and the
 * client it installs shows the progress dialog when a page starts.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The post's web page loads in the WebView; a failed load closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PostWebActivityTest {

    @Test
    public void pageLoadsAndAFailedLoadClosesTheDialog() {
        PostWebActivity activity = Robolectric.buildActivity(PostWebActivity.class,
                new Intent().putExtra("post_url", "https://example.org/posts/a")).setup().get();
        assertEquals("https://example.org/posts/a", shadowOf(activity.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // The load is started first so that the dialog is showing and the error callback has
        // something to close.
        client.onPageStarted(activity.webView, "https://example.org/posts/a", null);
        assertTrue(activity.progressDialog.isShowing());
        // This is the four-argument onReceivedError with a host lookup error, as an offline device
        // would report, and it alone must close the dialog.
        client.onReceivedError(activity.webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.org/posts/a");
        assertFalse(activity.progressDialog.isShowing());
    }
}
