/*
 * Opens a logged-in user's profile, finds its discussions fragment and checks the list, the empty
 * message and a comment count after replying. openProfile stores the session in the "Shared"
 * preferences before building the host, so the fragment's request is made for that userid. It then
 * forces one more load and waits for the refresh spinner to stop. takeBackUpdatedComments follows
 * row 0 into CommentReplyActivity, posts a reply there and hands that screen's result back to the
 * profile. It runs against both profile hosts.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CommentReplyActivity;
import math.tricks.shortcuts.activity.ProfileActivity;
import math.tricks.shortcuts.activity.ProfileNewActivity;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class ProfileDiscussesFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    /** The profile of a logged-in user, with its discussions tab loaded. */
    private static ProfileDiscussesFragment openProfile(String userid, Class<? extends Activity> host) {
        // commit rather than apply, so the values are in place before the activity reads them
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("userid", userid).putString("name", "Ravi").commit();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(host).setup().get();
        // Runs fragment transactions posted during setup, so getFragments below includes the tab
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        ProfileDiscussesFragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileDiscussesFragment) found = (ProfileDiscussesFragment) f;
        }
        // A final copy for the lambda below, which cannot capture the reassigned found.
        ProfileDiscussesFragment fragment = found;
        // a pull to refresh, now that the list is on screen (the first load may end before it is)
        fragment.loadDiscusses();
        // The spinner stopping marks the forced load as finished.
        Await.until(() -> !fragment.refreshLayout.isRefreshing());
        return fragment;
    }

    private static View row(ProfileDiscussesFragment fragment, int position) {
        // Lets posted adapter updates, such as the one after a returned result, reach the list
        // before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myDiscussionsListAndTakeBackUpdatedComments() {
        ProfileDiscussesFragment fragment = openProfile("102", ProfileNewActivity.class);
        assertEquals(6, fragment.adapter.getItemCount());
        assertEquals("Best way to practise mental subtraction?", fragment.discusses.get(0).question);
        takeBackUpdatedComments(fragment);
    }

    @Test
    public void olderProfileTakesBackUpdatedCommentsToo() {
        takeBackUpdatedComments(openProfile("102", ProfileActivity.class));
    }

    private static void takeBackUpdatedComments(ProfileDiscussesFragment fragment) {
        // Row 0 starts with a single comment.
        assertEquals("1", ((TextView) row(fragment, 0).findViewById(R.id.txtComment)).getText().toString());

        row(fragment, 0).findViewById(R.id.llComment).performClick();
        ShadowActivity profile = shadowOf(fragment.getActivity());
        // The comment screen is started for a result, and the recorded intent also keys the result
        // sent back below.
        ShadowActivity.IntentForResult started = profile.getNextStartedActivityForResult();
        CommentReplyActivity comments = Robolectric.buildActivity(CommentReplyActivity.class, started.intent).setup().get();
        comments.commentEditText.setText("Mine too.");
        comments.findViewById(R.id.btnSend).performClick();
        // The new reply makes two comments, the existing one and "Mine too.".
        Await.until(() -> comments.commentList.size() == 2);
        // Leaving the screen sets the result intent that is read below.
        comments.onBackPressed();

        // Delivering that result to the profile must move row 0's count from 1 to 2.
        profile.receiveResult(started.intent, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals("2", ((TextView) row(fragment, 0).findViewById(R.id.txtComment)).getText().toString());
    }

    @Test
    public void noDiscussionsYet() {
        ProfileDiscussesFragment fragment = openProfile("7", ProfileNewActivity.class);
        // User "7" has no discussions on the test backend, so only the message shows.
        assertEquals("No discussions yet", fragment.errorText.getText().toString());
        assertEquals(View.VISIBLE, fragment.errorText.getVisibility());
    }
}
