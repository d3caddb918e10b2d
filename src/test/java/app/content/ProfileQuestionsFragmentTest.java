/*
 * Checks that the bookmarks tab counts a local BookmarkDb's entries for each menu, and that the
 * exam tile opens the list for its menu.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.BookmarkDb;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.BookmarksListQuestionActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileQuestionsFragmentTest {

    @Test
    public void countsBookmarksPerMenuAndOpensTheList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookmarkDb db = new BookmarkDb(activity);
        // Two bookmarks under menu "3", one under "4" and none under "5" give the counts 2, 1 and
        // 0 below.
        db.addBookmark("101", "3");
        db.addBookmark("103", "3");
        db.addBookmark("7", "4");
        ProfileQuestionsFragment fragment = new ProfileQuestionsFragment();
        // commitNow runs the fragment's view creation at once, so the counts are already set when
        // it returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("2", fragment.quizCountText.getText().toString());
        assertEquals("1", fragment.examCountText.getText().toString());
        assertEquals("0", fragment.mockCountText.getText().toString());

        fragment.rootView.findViewById(R.id.rlExamQues).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookmarksListQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The exam tile passes its menu "4" on to the list screen.
        assertEquals("4", next.getStringExtra("menu"));
    }
}
