/*
 * Tests CommentReplyActivity, the comment thread of one discussion topic, reached as a user
 * reaches it. DiscussFragmentTest.openTab shows the discussion tab, and a tap on a row's comment
 * count starts the activity for result; that same intent then builds the activity here. Posting
 * goes through the send button and the comment edit text. Replying goes through a dialog opened
 * from a comment row. Both flows send to the reset BackendServer, then wait on the activity's
 * lists to grow before checking the rows the adapter draws. For replies, the test also reloads the
 * tab to see that the reply comes back from the server.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.content.DiscussFragment;
import app.content.DiscussFragmentTest;
import app.model.ReplyModel;
import app.model.TopicPage;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyActivityTest {
    /**
     * Kept from open so a test can reload the discussion tab after acting in the thread.
     */
    private DiscussFragment tab;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    /** The comments of a row of the discussion tab, opened as a tap on its comment count does. */
    private CommentReplyActivity open(int position) {
        // Reuses the intent the tab actually started, so the activity gets exactly the extras the
        // fragment puts rather than hand-built ones.
        tab = DiscussFragmentTest.openTab(true);
        tab.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llComment).performClick();
        Intent intent = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
    }

    private static View row(CommentReplyActivity activity, int position) {
        // Idles the main looper first so pending adapter changes are laid out. Without this,
        // findViewHolderForAdapterPosition can return null for a row that was just inserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.commentsList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void postingACommentPutsItFirstAndAnEmptyOneIsRefused() {
        CommentReplyActivity activity = open(0);
        assertEquals("Best way to practise mental subtraction?", activity.questionText.getText().toString());
        assertEquals("Borrow from the next ten, then add back.", text(row(activity, 0), R.id.txtComment));
        assertEquals("1 Replies", text(row(activity, 0), R.id.txtNumReply));

        // With the edit text empty, send is refused with a snackbar. The list stays at one
        // comment, which the later wait for two relies on.
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Snackbars.texts(activity).contains("Please write a comment"));

        activity.commentEditText.setText("Count up from the smaller number.");
        activity.findViewById(R.id.btnSend).performClick();
        // The new comment is inserted first, so position 0 now shows it, and the edit text is
        // cleared for the next one.
        Await.until(() -> activity.commentList.size() == 2);
        assertEquals("Count up from the smaller number.", text(row(activity, 0), R.id.txtComment));
        assertEquals("", activity.commentEditText.getText().toString());
    }

    @Test
    public void aReplyLandsUnderItsComment() {
        CommentReplyActivity activity = open(0);
        // Holds the comment object itself, so the wait below sees replies added to its items list
        // in place.
        TopicPage comment = activity.commentList.get(0);
        row(activity, 0).findViewById(R.id.btnReply).performClick();
        // The reply dialog refuses an empty message with a toast. Once text is typed, it sends the
        // text as a reply tied to this comment's id.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("Please write a reply message", ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.etReply)).setText("Subtract 10, add 1.");
        dialog.findViewById(R.id.btnSend).performClick();
        Await.until(() -> comment.items.size() == 2);
        ReplyModel reply = comment.items.get(0);
        assertEquals("Subtract 10, add 1.", reply.reply);
        assertEquals(comment.id, reply.commentId);
        // the comment is expanded: its row, then its two replies, newest first
        assertEquals(3, activity.commentAdapter.getItemCount());
        // Reply rows reuse the txtComment view id for their text, and the count on the comment row
        // moves from 1 to 2.
        assertEquals("Subtract 10, add 1.", text(row(activity, 1), R.id.txtComment));
        assertEquals("2 Replies", text(row(activity, 0), R.id.txtNumReply));

        // the server keeps it under the same comment
        tab.loadDiscuss("new");
        // Reloading with "new" fetches the ten topics again. The reply sits first under the first
        // topic's first comment, showing that the server stored it.
        Await.until(() -> tab.discussList.size() == 10);
        assertEquals("Subtract 10, add 1.", tab.discussList.get(0).comments.get(0).items.get(0).reply);
    }
}
