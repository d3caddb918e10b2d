/*
 * Starts the bookmark list for one menu and follows a row into the detail screen. Bookmarks are
 * written to BookmarkDb first; the list then loads those questions from the test backend, and the
 * test waits until both rows are laid out. The empty case reads its message right after setup,
 * with no wait.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.BookmarkDb;
import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class BookmarksListQuestionActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    static BookmarksListQuestionActivity start(String menu) {
        // The list shows only the bookmarks stored under this menu.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarksListQuestionActivity.class).putExtra("menu", menu);
        return Robolectric.buildActivity(BookmarksListQuestionActivity.class, intent).setup().get();
    }

    @Test
    public void listsBookmarkedQuestionsAndShowsOneWithItsAnswer() {
        BookmarkDb db = new BookmarkDb(RuntimeEnvironment.getApplication());
        db.addBookmark("101", "3");
        db.addBookmark("201", "3");
        BookmarksListQuestionActivity activity = start("3");
        Await.until(() -> activity.bookmarksRecyclerView.getChildCount() == 2);
        TextView first = activity.bookmarksRecyclerView.getChildAt(0).findViewById(R.id.txtQuestion);
        // Rows are numbered from 1, and trim drops whitespace around the question text.
        assertEquals("1. What is 25 \u00d7 12?", first.getText().toString().trim());

        activity.bookmarksRecyclerView.getChildAt(0).findViewById(R.id.rlQuestion).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarkQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the intent that the row click started, so it sees the
        // same extras.
        BookmarkQuestionDetailActivity detail = Robolectric.buildActivity(BookmarkQuestionDetailActivity.class, next).setup().get();
        assertEquals("300", detail.option2.getText().toString());
        // Option 2, 300, is 25 × 12, and its background is the green card resource.
        assertEquals(R.drawable.bg_card_green, shadowOf(detail.option2.getBackground()).getCreatedFromResId());
        // Option 5 is hidden for this question.
        assertEquals(View.GONE, detail.option5.getVisibility());
        assertEquals(View.VISIBLE, detail.showInstructionButton.getVisibility());
        // Tapping the button reveals the instruction web view.
        detail.showInstructionButton.performClick();
        assertEquals(View.VISIBLE, detail.instructionWebView.getVisibility());
    }

    @Test
    public void noBookmarksSaysSoWithoutAsking() {
        BookmarksListQuestionActivity activity = start("5");
        // Menu "5" has no bookmarks, and the message is already set when setup returns.
        assertEquals("No question bookmark by you.", activity.errorTextView.getText().toString());
    }
}
