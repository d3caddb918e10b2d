/*
 * Sends the single-discussion request that a tapped discussion notification sends and checks what
 * DiscussCallback does with the answer. A known id opens CommentReplyActivity with the question
 * and its comment list. An unknown id shows a toast and opens nothing. A NotificationAdapter on a
 * bare activity is the callback's target, and its progress dialog tells the test when the answer
 * has been handled.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.ApiRequester;
import app.model.TopicPage;
import backend.BackendServer;
import math.tricks.shortcuts.activity.CommentReplyActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class DiscussCallbackTest {
    /**
     * A plain activity is enough as the context, and Robolectric records every activity it starts
     * so the tests can inspect them.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        // The backend is reset before the host is built, so each test sees the same discussions.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The request a tapped discussion notification (type "7") sends. */
    private void openFromNotification(String discussId) {
        NotificationAdapter adapter = new NotificationAdapter(host);
        // The dialog is shown before sending, because the wait below ends only once the callback
        // has dismissed it.
        adapter.progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("discuss_id", discussId);
        params.put("userid", "1");
        // The user id "1" matches the user the backend's data is set up for.
        new ApiRequester(host, "http://server.example/mobileapp/getSingleDiscuss", params, new DiscussCallback(adapter)).sendRequest();
        Await.until(() -> !adapter.progressDialog.isShowing());
    }

    @Test
    public void aNotifiedDiscussionOpensItsComments() {
        openFromNotification("12");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("single", intent.getStringExtra("from"));
        assertEquals("Best way to practise mental subtraction?", intent.getStringExtra("question"));
        // The cast is unchecked; the extra is expected to be the serialized list the callback put
        // there.
        ArrayList<TopicPage> comments = (ArrayList<TopicPage>) intent.getSerializableExtra("comment_list");
        assertEquals("That works well, thanks.", comments.get(0).items.get(0).reply);

        // opened on its own, back just closes it
        CommentReplyActivity activity = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        // With "from" set to "single", back finishes the screen without starting another activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRemovedDiscussionIsNotAvailable() {
        // The id "999" is not in the backend's data, so the callback only shows the toast and
        // starts nothing.
        openFromNotification("999");
        assertEquals("Discuss is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
