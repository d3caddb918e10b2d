/*
 * Exercises BookmarkDb's add, lookup, per-menu count and removal against the application's
 * database.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDbTest {

    @Test
    public void addCheckCountAndRemoveBookmarks() {
        BookmarkDb db = new BookmarkDb(RuntimeEnvironment.getApplication());
        assertEquals(0, db.isBookmarked("7", "3"));

        db.addBookmark("7", "3");
        // A repeated add counts twice for menu "3", yet isBookmarked still returns 1, and a single
        // removeBookmark brings the count back to 0.
        db.addBookmark("7", "3");
        db.addBookmark("8", "4");
        assertEquals(1, db.isBookmarked("7", "3"));
        assertEquals(0, db.isBookmarked("7", "4"));
        assertEquals(2, db.countBookmarks("3"));

        db.removeBookmark("7", "3");
        assertEquals(0, db.isBookmarked("7", "3"));
        assertEquals(0, db.countBookmarks("3"));
        assertEquals(1, db.countBookmarks("4"));
    }
}
