/*
 * Robolectric tests for PostPdfActivity that pass a pdf_url extra and read back the URL its
 * WebView last loaded. The page callbacks of the WebView's client are then called by hand to
 * follow the progress dialog.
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

/** The PDF viewer: Drive links load as they are, other PDFs through the Docs viewer, with the dialog while loading. */
@RunWith(RobolectricTestRunner.class)
public class PostPdfActivityTest {

    private PostPdfActivity start(String pdfUrl) {
        return Robolectric.buildActivity(PostPdfActivity.class, new Intent().putExtra("pdf_url", pdfUrl)).setup().get();
    }

    @Test
    public void pdfLoadsInTheDocsViewerWithTheDialogWhileLoading() {
        // The PDF address holds ?, = and &, so the expected URL carries the whole address
        // percent-encoded as the single url parameter; unencoded, v and dl would be read as
        // parameters of the viewer itself.
        PostPdfActivity activity = start("https://example.org/pdf/a.pdf?v=2&dl=1");
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.org%2Fpdf%2Fa.pdf%3Fv%3D2%26dl%3D1",
                shadowOf(activity.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Robolectric loads no pages, so the test calls the client's start and finish callbacks
        // itself to simulate a load.
        client.onPageStarted(activity.webView, "http://docs.google.com/gview", null);
        assertTrue(activity.progressDialog.isShowing());
        client.onPageFinished(activity.webView, "http://docs.google.com/gview");
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void driveLinksLoadDirectly() {
        // The Drive address is loaded unchanged, with no viewer prefix and no encoding.
        PostPdfActivity activity = start("https://drive.google.com/file/d/abc/view");
        assertEquals("https://drive.google.com/file/d/abc/view", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
