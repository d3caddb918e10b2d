/*
 * Tests the discussion tab's paging, its ask dialog and its login gate against the backend.
 * openTab sets the stored login state, opens the home screen with "from" set to "discuss" and
 * waits for the first page. The api.base system property is pointed at an unreachable port to
 * force a failure, and it is restored after each test. Offsets are checked against row counts:
 * first page 10, one extra page of 2, 12 rows in all on the server.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;
import testing.Await;
import testing.Snackbars;

@RunWith(RobolectricTestRunner.class)
public class DiscussFragmentTest {
    /**
     * The original api.base value, saved so the failure test can switch it and restoreBase can put
     * it back for later tests.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        base = System.getProperty("api.base");
    }

    @After
    public void restoreBase() {
        System.setProperty("api.base", base);
    }

    /** The discussion tab as the home screen opens it ("from" = "discuss"), after its first page. */
    public static DiscussFragment openTab(boolean loggedIn) {
        // The preferences are committed synchronously before the activity is built, because the
        // fragment reads login state, user id and name from them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Shared", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", loggedIn).putString("userid", "1").putString("name", "Tester").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("from", "discuss");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        DiscussFragment fragment = (DiscussFragment) activity.getSupportFragmentManager().findFragmentByTag("three");
        // The progress bar is gone once the first page has been handled.
        Await.until(() -> fragment.progressBar.getVisibility() == View.GONE);
        return fragment;
    }

    /** Scrolls the list up and back down to its bottom, and waits for the page that this asks for. */
    private static void scrollToBottom(DiscussFragment fragment) {
        // Scrolling first to the top and idling makes the jump to the bottom a real change of
        // position. A scroll to the position the view already has fires no scroll change, so no
        // page would be asked for.
        fragment.nestedScroll.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        fragment.nestedScroll.scrollTo(0, 1_000_000);
        // loadingMore is false again once the requested page has been answered or has failed.
        Await.until(() -> !fragment.loadingMore);
    }

    @Test
    public void pagesGoOnAfterAFailedAndAShortPageAndNotifyOnlyTheAddedRows() {
        DiscussFragment fragment = openTab(false);
        assertEquals(10, fragment.discussAdapter.getItemCount());
        assertEquals(10, fragment.offset);
        assertEquals("Best way to practise mental subtraction?", fragment.discussList.get(0).question);
        final List<String> inserted = new ArrayList<>();
        // Only non-empty insert ranges are recorded, so the test can prove that a page adds
        // exactly its own rows.
        fragment.discussAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (count > 0) inserted.add(start + "+" + count);
            }
        });

        // Nothing listens on port 1 of the loopback address, so the next page fails to connect.
        System.setProperty("api.base", "http://127.0.0.1:1");
        scrollToBottom(fragment);
        assertEquals("Could not connect to the server.", fragment.errorText.getText().toString());
        // After the failure the offset stays at 10, so the retry asks for the same page again.
        assertEquals(10, fragment.offset);

        System.setProperty("api.base", base);
        // With the base restored, the retry loads the last 2 questions: 10 + 2 = 12 rows and an
        // offset of 12.
        scrollToBottom(fragment);
        assertEquals(12, fragment.discussAdapter.getItemCount());
        assertEquals(12, fragment.offset);
        assertEquals("How do I square numbers ending in 5 quickly?", fragment.discussList.get(11).question);

        // The server has nothing after 12, so this scroll adds no rows and the offset stays put.
        // The one recorded insert, 10+2, shows that the earlier page notified only its two new
        // rows.
        scrollToBottom(fragment);
        assertEquals(12, fragment.offset);
        assertEquals("[10+2]", inserted.toString());

        // Refresh goes back to the first page, replacing the list with 10 rows and resetting the
        // offset to 10.
        fragment.refreshFab.performClick();
        Await.until(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertEquals(10, fragment.discussAdapter.getItemCount());
        assertEquals(10, fragment.offset);
    }

    @Test
    public void askingPutsTheNewQuestionAtTheTopAndMovesTheOffset() {
        DiscussFragment fragment = openTab(true);
        fragment.discussFab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sending with an empty question keeps the dialog open and shows a snackbar instead.
        dialog.findViewById(R.id.btnSend).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Snackbars.texts(fragment.getActivity()).contains("Please write a discuss query"));

        fragment.questionEdit.setText("Is 91 a prime number?");
        dialog.findViewById(R.id.btnSend).performClick();
        // A valid question closes the dialog at once, and the wait then covers the request itself.
        assertFalse(dialog.isShowing());
        Await.until(() -> !fragment.progressDialog.isShowing());
        assertEquals("Is 91 a prime number?", fragment.discussList.get(0).question);
        // The new question goes to the top, carrying the name stored in preferences. The rows go
        // from 10 to 11 and the offset moves to 11.
        assertEquals("Tester", fragment.discussList.get(0).name);
        assertEquals(11, fragment.discussAdapter.getItemCount());
        assertEquals(11, fragment.offset);

        // the next page starts after the question the server now has at its top
        fragment.loadDiscuss("more");
        Await.until(() -> fragment.progressBar.getVisibility() == View.GONE);
        assertEquals(13, fragment.discussAdapter.getItemCount());
        assertEquals("How do I square numbers ending in 5 quickly?", fragment.discussList.get(12).question);
    }

    @Test
    public void askingWhileLoggedOutOpensTheLogin() {
        DiscussFragment fragment = openTab(false);
        // Logged out, the ask button opens the login screen with "menu" set to "discuss" and shows
        // no dialog.
        fragment.discussFab.performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("discuss", next.getStringExtra("menu"));
    }
}
