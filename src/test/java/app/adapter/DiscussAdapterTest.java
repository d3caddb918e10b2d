/*
 * Drives the upvote, share and comment actions of the discussion rows through the tab that
 * DiscussFragmentTest.openTab opens for a logged-in user. Each row is reached through its view
 * holder in the fragment's RecyclerView, so only rows that are laid out can be used. The backend
 * is reset first so that votes and comments do not leak between tests.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.content.DiscussFragment;
import app.content.DiscussFragmentTest;
import app.model.TopicPage;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CommentReplyActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class DiscussAdapterTest {

    @Before
    public void setUp() throws Exception {
        // Votes and comments are kept on the backend per user, so an earlier test would otherwise
        // change the starting counts.
        BackendServer.reset();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and these
     * helpers would then throw; the tests use only the first few rows.
     */
    private static TextView rowText(DiscussFragment fragment, int position, int id) {
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void click(DiscussFragment fragment, int position, int id) {
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void upvoteTogglesTheCountAndTheItemRemembersTheVote() {
        DiscussFragment fragment = DiscussFragmentTest.openTab(true);
        AppCompatTextView count = (AppCompatTextView) rowText(fragment, 1, R.id.txtUpvote);
        assertEquals("0", count.getText().toString());

        // The first tap votes: the count goes from 0 to 1, the item's userUpvote becomes "1" and
        // the count turns blue.
        click(fragment, 1, R.id.llUpvote);
        Await.until(() -> count.getText().toString().equals("1"));
        assertEquals("1", fragment.discussList.get(1).userUpvote);
        assertEquals(fragment.getResources().getColor(R.color.blue), count.getCurrentTextColor());

        // A second tap withdraws the vote: the count returns to "0" and userUpvote holds the
        // string "null", not a Java null.
        click(fragment, 1, R.id.llUpvote);
        Await.until(() -> count.getText().toString().equals("0"));
        assertEquals("null", fragment.discussList.get(1).userUpvote);
        assertEquals("0", fragment.discussList.get(1).upvoteCount);

        // the vote is the user's: a reload shows it again only after voting
        click(fragment, 1, R.id.llUpvote);
        Await.until(() -> "1".equals(fragment.discussList.get(1).upvoteCount));
        // Reloading the first page and waiting for its 10 rows shows that the backend returns the
        // vote for user "1".
        fragment.loadDiscuss("new");
        Await.until(() -> fragment.discussList.size() == 10);
        assertEquals("1", fragment.discussList.get(1).userUpvote);
        assertEquals("1", fragment.discussList.get(1).upvoteCount);
    }

    @Test
    public void shareSendsTheQuestionWithTheDiscussionLink() {
        DiscussFragment fragment = DiscussFragmentTest.openTab(true);
        click(fragment, 0, R.id.llShare);
        // The chooser is started from a posted task, so the main looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as EXTRA_INTENT, and the shared text sits
        // inside that.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Hey, check this discussion: \n\nBest way to practise mental subtraction?\n\n"));
        // The link carries the row's discussion id and the app's package, so it points back to
        // this discussion.
        assertTrue(text, text.contains("doubt_code=" + fragment.discussList.get(0).id + "&apn=math.tricks.shortcuts"));
    }

    @Test
    public void commentsOpenForResultAndComeBackToTheRow() {
        DiscussFragment fragment = DiscussFragmentTest.openTab(true);
        click(fragment, 2, R.id.llComment);
        ShadowActivity home = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult started = home.getNextStartedActivityForResult();
        // Comments open for result with request code 100 and the row's id, which lets the result
        // find the row again.
        assertEquals(100, started.requestCode);
        assertEquals(fragment.discussList.get(2).id, started.intent.getStringExtra("discuss_id"));

        // The comments screen is built from the exact intent the row started, so it runs with the
        // same extras.
        CommentReplyActivity comments = Robolectric.buildActivity(CommentReplyActivity.class, started.intent).setup().get();
        comments.commentEditText.setText("Try 27 x 27 first.");
        comments.findViewById(R.id.btnSend).performClick();
        Await.until(() -> comments.commentList.size() == 1);
        // Back from the comments screen sets RESULT_OK and a result intent that carries the new
        // comment list.
        comments.onBackPressed();
        Intent result = shadowOf(comments).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());

        // The result is delivered to the home activity, which passes it on to the fragment. Row 2
        // then holds the new comment, whose text is in the field named type, and shows a count of
        // "1".
        home.receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<TopicPage> list = fragment.discussList.get(2).comments;
        assertEquals("Try 27 x 27 first.", list.get(0).type);
        assertEquals("1", rowText(fragment, 2, R.id.txtComment).getText().toString());
    }
}
