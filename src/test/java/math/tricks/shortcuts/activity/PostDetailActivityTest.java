/*
 * Robolectric tests that launch PostDetailActivity with a post's extras, check what it renders,
 * and check which activity each of its buttons starts. The start helper builds the intent and runs
 * the activity through setup, so each test sees the fully created screen. The text helper reads a
 * TextView and trims it, so whitespace left by the rendered paragraph markup doesn't affect
 * comparisons.
 */
package math.tricks.shortcuts.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import math.tricks.shortcuts.R;

/** One post: texts, and the PDF and web page buttons, shown only when the post has them. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    /**
     * description2 is empty so that an empty section can be checked as hidden, while descriptions
     * 1 and 3 carry HTML markup that must not show up as raw tags.
     */
    private PostDetailActivity start(String pdf, String url) {
        return Robolectric.buildActivity(PostDetailActivity.class, new Intent()
                .putExtra("title", "Multiply by 11").putExtra("description1", "<p>Write the <b>outer</b> digits.</p>")
                .putExtra("description2", "").putExtra("description3", "<p>Carry 1.</p>")
                .putExtra("pdf", pdf).putExtra("url", url)).setup().get();
    }

    private String text(PostDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void postShowsItsTextsAndOpensThePdfAndThePage() {
        PostDetailActivity activity = start("https://example.org/a.pdf", "https://example.org/a");
        assertEquals("Multiply by 11", text(activity, R.id.txtTitle));
        // The bold tags are gone from the displayed text, so the description is rendered as HTML
        // rather than shown as source.
        assertEquals("Write the outer digits.", text(activity, R.id.txtDescription1));
        assertEquals(View.GONE, activity.findViewById(R.id.txtDescription2).getVisibility());
        assertEquals("Carry 1.", text(activity, R.id.txtDescription3));

        activity.findViewById(R.id.btnPdf).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked right
        // after it and the two buttons' intents can't be confused.
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostPdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://example.org/a.pdf", pdf.getStringExtra("pdf_url"));

        activity.findViewById(R.id.btnWeb).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra("post_url"));
    }

    @Test
    public void noPdfOrUrlHidesTheirButtons() {
        // Empty strings, not absent extras, are what this test gives for a post without a PDF or a
        // page.
        PostDetailActivity activity = start("", "");
        assertEquals(View.GONE, activity.findViewById(R.id.btnPdf).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnWeb).getVisibility());
    }
}
