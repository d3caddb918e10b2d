/*
 * Builds CategoryActivity from a fixed JSON list of tiles and taps each one, checking the intent
 * it starts. logIn stores a session through SessionManager, and tile lays the window out tall
 * enough for every tile to have a view holder. tap clicks a view inside one tile and returns the
 * next started intent. The tiles cover each route: nested childs, a menu "2" leaf, a menu "3"
 * leaf, a menu "5" leaf and a link.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionManager;
import backend.BackendServer;
import math.tricks.shortcuts.R;

/** Category grid from the "childs" extra, and the tile tap's routing by menu, login and type. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Tile 0 carries its own childs list, holding the same category as tile 1, and the others are
     * leaves. Only tile 4 has a non-empty link.
     */
    private static final String CHILDS = "["
            + "{\"c_id\":\"31\",\"category\":\"Multiplication Tricks\",\"image\":\"c/31.png\",\"parent\":\"30\",\"menu\":\"2\",\"link\":\"\","
            + "\"childs\":[{\"c_id\":\"32\",\"category\":\"Vedic Tricks\",\"image\":\"c/32.png\",\"parent\":\"31\",\"menu\":\"2\",\"link\":\"\"}]},"
            + "{\"c_id\":\"32\",\"category\":\"Vedic Tricks\",\"image\":\"c/32.png\",\"parent\":\"30\",\"menu\":\"2\",\"link\":\"\"},"
            + "{\"c_id\":\"1\",\"category\":\"Speed Multiplication\",\"image\":\"c/1.png\",\"parent\":\"30\",\"menu\":\"3\",\"link\":\"\"},"
            + "{\"c_id\":\"201\",\"category\":\"Mental Maths Exam\",\"image\":\"c/201.png\",\"parent\":\"30\",\"menu\":\"5\",\"link\":\"\"},"
            + "{\"c_id\":\"33\",\"category\":\"Maths Blog\",\"image\":\"c/33.png\",\"parent\":\"30\",\"menu\":\"2\",\"link\":\"https://example.org/blog\"}]";

    private CategoryActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
    }

    /**
     * Stores a session through SessionManager with fixed user details; only the last three
     * arguments vary by caller.
     */
    public static void logIn(String userType, String start, String end) {
        new SessionManager(RuntimeEnvironment.getApplication())
                .saveUserDetails("1", "Asha", "9000000000", "asha@example.org", "", "0", userType, start, end);
    }

    public static View tile(Activity activity, RecyclerView list, int position) {
        View root = activity.getWindow().getDecorView();
        // A height of 3000 pixels fits every tile, so findViewHolderForAdapterPosition returns a
        // holder for any of the five positions.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent tap(int position, int clickId) {
        tile(activity, activity.categoryRecyclerView, position).findViewById(clickId).performClick();
        // Each tap is checked straight after it is made, so the queue yields this click's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void start(String type) {
        // The type extra is passed on by every tile route checked below.
        activity = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("childs", CHILDS).putExtra("from_come", "home").putExtra("type", type)).setup().get();
    }

    @Test
    public void tilesOpenTheNextLevelWithTheTypePassedOn() {
        logIn("1", "2020-01-01", "2999-12-31");
        start("paid");
        // Five tiles, one for each top-level entry; nested childs are not counted.
        assertEquals(5, activity.categoryRecyclerView.getAdapter().getItemCount());
        assertEquals("Vedic Tricks", ((AppCompatTextView) tile(activity, activity.categoryRecyclerView, 1)
                .findViewById(R.id.txtCategory)).getText().toString());

        Intent next = tap(0, R.id.llCategory);
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("paid", next.getStringExtra("type"));
        // Tile 0 has childs, so it opens another CategoryActivity with those childs as its extra.
        assertTrue(next.getStringExtra("childs").contains("\"c_id\":\"32\""));

        Intent posts = tap(1, R.id.llCategory);
        // A menu "2" leaf with no link opens its posts.
        assertEquals(PostActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("32", posts.getStringExtra("category"));
        assertEquals("Vedic Tricks", posts.getStringExtra("category_name"));
        assertEquals("paid", posts.getStringExtra("type"));

        Intent quiz = tap(2, R.id.llCategory);
        // A menu "3" leaf opens the quiz instructions, with its menu as category_type.
        assertEquals(QuizInstructionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("3", quiz.getStringExtra("category_type"));

        Intent other = tap(3, R.id.llCategory);
        // A menu "5" leaf opens the exam instructions.
        assertEquals(ExamInstructionActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("5", other.getStringExtra("category_type"));

        Intent link = tap(4, R.id.llCategory);
        // A tile with a link opens it with ACTION_VIEW rather than following its menu "2".
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/blog", link.getDataString());
    }

    @Test
    public void aLeafTapWhenLoggedOutGoesToLoginWithTheMenu() {
        // Without logIn, the quiz tile routes to login and carries its menu, id and the activity's
        // type "0".
        start("0");
        Intent login = tap(2, R.id.llCategory);
        assertEquals(SocialLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("3", login.getStringExtra("menu"));
        assertEquals("1", login.getStringExtra("category"));
        assertEquals("0", login.getStringExtra("type"));
    }
}
