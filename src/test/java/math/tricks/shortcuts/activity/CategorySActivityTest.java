/*
 * Drives CategorySActivity against the reset BackendServer with category, menu and type extras,
 * and checks which screen it starts next. Category "50" yields a grid of sub-categories, and a tap
 * on one reopens the same activity a level down with menu and type carried over. Category "1" (the
 * id of that grid's first tile) has no sub-categories, so the activity routes straight on. It
 * picks the next screen by menu: "2" posts, "3" quiz, "4" exam, "5" mock. For a paid exam it first
 * checks the subscription set through CategoryActivityTest.logIn.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import math.tricks.shortcuts.R;
import testing.Await;

/** Sub-categories from getCategorySData; a category without any routes by menu, type and subscription. */
@RunWith(RobolectricTestRunner.class)
public class CategorySActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the backend's data before each test, so the counts and names asserted below
        // always come from the same starting data.
        BackendServer.reset();
    }

    /**
     * Builds and resumes the activity with the four extras it reads. It then waits until the
     * progress dialog closes, which is when the category request has finished. Callers read the
     * adapter or the started intent only after that.
     */
    private CategorySActivity start(String categoryId, String menu, String type) {
        CategorySActivity activity = Robolectric.buildActivity(CategorySActivity.class, new Intent()
                .putExtra("category_id", categoryId).putExtra("category_name", "Practice")
                .putExtra("menu", menu).putExtra("type", type)).setup().get();
        Await.until(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void gridOfSubCategoriesOpensTheNextLevel() {
        CategorySActivity activity = start("50", "3", "paid");
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("Squares", ((AppCompatTextView) CategoryActivityTest.tile(activity, activity.recyclerView, 1)
                .findViewById(R.id.txtCategory)).getText().toString());

        // Tapping the first tile drills down. The new intent targets CategorySActivity itself and
        // carries the tapped tile's id and name, with menu and type unchanged, so the next level
        // repeats this lookup.
        CategoryActivityTest.tile(activity, activity.recyclerView, 0).findViewById(R.id.llCategory).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategorySActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("category_id"));
        assertEquals("Speed Multiplication", next.getStringExtra("category_name"));
        assertEquals("3", next.getStringExtra("menu"));
        assertEquals("paid", next.getStringExtra("type"));
    }

    /**
     * Returns the intent the activity started on its own for a category without sub-categories. It
     * returns null when the subscription check stopped it.
     */
    private Intent leaf(String menu, String type) {
        CategorySActivity activity = start("1", menu, type);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aLeafRoutesByMenuAndFreeContentOpensForAnyone() {
        // Menu "2" starts PostActivity even with type "paid" and nobody logged in. It passes the
        // category id on as "category", together with the type.
        Intent posts = leaf("2", "paid");
        assertEquals(PostActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("1", posts.getStringExtra("category"));
        assertEquals("paid", posts.getStringExtra("type"));

        // Menus "3" and "5" start the quiz and mock instructions, passing the menu value as
        // category_type. The types "free" and "0" both open without any login.
        Intent quiz = leaf("3", "free");
        assertEquals(QuizInstructionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("3", quiz.getStringExtra("category_type"));

        Intent mock = leaf("5", "0");
        assertEquals(MockInstructionActivity.class.getName(), mock.getComponent().getClassName());
        assertEquals("5", mock.getStringExtra("category_type"));
    }

    @Test
    public void paidContentNeedsAPaidUnexpiredSubscription() {
        // A paid exam is gated in three steps. With no login it gets null and a toast. With a
        // subscription whose end date is past it gets the expiry toast. With one ending far ahead,
        // ExamInstructionActivity starts with category_type "4".
        assertNull(leaf("4", "paid"));
        assertEquals("You are not paid user.", ShadowToast.getTextOfLatestToast());

        CategoryActivityTest.logIn("1", "2020-01-01", "2020-12-31");
        assertNull(leaf("4", "paid"));
        assertEquals("Your subscription validity is expired.", ShadowToast.getTextOfLatestToast());

        CategoryActivityTest.logIn("1", "2020-01-01", "2999-12-31");
        Intent exam = leaf("4", "paid");
        assertEquals(ExamInstructionActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("4", exam.getStringExtra("category_type"));
    }
}
