/*
 * Opens CompanyInfoActivity with a title and a page type, and waits for its progress dialog to
 * close after the load from the reset backend. It then checks that the title reaches the action
 * bar and the fetched HTML reaches the WebView.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testing.Await;

/** A company page: getFiles by type, its HTML shown in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoActivityTest {

    @Test
    public void pageOfTheTypeIsShown() throws Exception {
        BackendServer.reset();
        CompanyInfoActivity activity = Robolectric.buildActivity(CompanyInfoActivity.class,
                new Intent().putExtra("title", "Privacy Policy").putExtra("type", "privacy")).setup().get();
        Await.until(() -> !activity.progressDialog.isShowing());
        assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle());
        // Reads Robolectric's record of the last loadDataWithBaseURL call, which is the only way
        // the test sees what the WebView was given.
        assertTrue(shadowOf(activity.infoWebView).getLastLoadDataWithBaseURL().data.contains("We store your name"));
    }
}
