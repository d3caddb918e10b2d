/*
 * Shows a read-only review of a finished exam, one question at a time, with the candidate's choice
 * and the correct option marked. The section list arrives as an intent extra. Each section becomes
 * a tab, and that section's subtopics list is the question list that currentIndex steps through.
 * Tab selection, Next, Previous and the next-section button update sectionIndex, questions,
 * questionCount or currentIndex, then call showQuestion, which repaints every view for that index.
 * Pressing back or the home arrow can show up to two interstitial ads before the activity
 * finishes.
 */
package math.tricks.shortcuts.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import common.util.RequestParams;

import app.model.Question;
import app.model.Topic;

import java.util.ArrayList;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

public class ExamSolutionActivity extends AppCompatActivity {

    /**
     * Index of the first section and of the first question; the initial load and every section
     * change start from it.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Questions of the selected section; it is replaced by that section's subtopics list on each
     * tab change, so it always belongs to sectionIndex.
     */
    public ArrayList<Question> questions;
    public ArrayList<Topic> sections;
    public int currentIndex;
    /**
     * Cached size of questions; Next uses it to detect the last question, and it is the
     * denominator of the counter text.
     */
    public int questionCount;
    public int sectionIndex;
    /**
     * True while the instruction pane is collapsed; showQuestion resets it to true, so every
     * question opens with its instruction hidden.
     */
    public boolean instructionHidden = true;
    public Question currentQuestion;
    /**
     * HTML prefix for question and explanation bodies: images are scaled to the page width with
     * automatic height, and text is black, justified, 15px on 20px lines.
     */
    public String questionHtmlHead = "<html><head><style type=\"text/css\">img{"
            + "display: inline;"
            + "height: auto !important;"
            + "width: 100%;"
            + "max-width: 100%;"
            + "}"
            + "body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}"
            + "</style></head>"
            + "<body>";
    /**
     * Same styling as questionHtmlHead, held separately for the instruction pane.
     */
    public String instructionHtmlHead = "<html><head><style type=\"text/css\">img{"
            + "display: inline;"
            + "height: auto !important;"
            + "width: 100%;"
            + "max-width: 100%;"
            + "}"
            + "body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}"
            + "</style></head>"
            + "<body>";

    /**
     * Closes the document opened by either head string; each load is built as head + body +
     * footer.
     */
    public String htmlFooter = "</body></html>";

    public AdView adView;
    /**
     * Shown on back; when it closes, it hands over to exitInterstitialAd if that one has loaded.
     */
    public InterstitialAd interstitialAd;
    public InterstitialAd exitInterstitialAd;
    public TabLayout sectionTabs;
    public WebView questionWebView;
    public WrapContentDraweeView questionImage;
    public AppCompatTextView option1View;
    public AppCompatTextView option2View;
    public AppCompatTextView option3View;
    public AppCompatTextView option4View;
    public AppCompatTextView option5View, option6View;
    public AppCompatTextView questionNumberView, showInstructionView;
    public WebView explanationWebView, instructionWebView;
    public LinearLayout explanationLayout;
    public AppCompatButton nextButton;
    public AppCompatButton previousButton;
    public AppCompatButton nextSectionButton;

    /**
     * Renders questions.get(index) into every view and marks the answer; index must lie within
     * questions. The views are reused between questions, so each call first clears the icons and
     * backgrounds of all six options before applying new ones; without that, marks from the
     * previous question would remain.
     */
    public final void showQuestion(int index) {
        option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);

        currentQuestion = questions.get(index);
        // The question body is wrapped in the shared head and footer so the CSS above applies to
        // it.
        questionWebView.loadDataWithBaseURL(null,
                questionHtmlHead + currentQuestion.questionHtml + htmlFooter,
                "text/html",
                "utf-8",
                null);

        // Each question starts with its instruction collapsed, whatever toggle state the previous
        // question left.
        instructionHidden = true;
        showInstructionView.setText("Show Instruction");
        instructionWebView.setVisibility(View.GONE);
        // An empty instruction hides the toggle itself; in both cases the instruction WebView
        // stays GONE until the toggle is tapped.
        if (currentQuestion.instructionHtml.equals("")) {
            showInstructionView.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null,
                    instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter,
                    "text/html",
                    "utf-8",
                    null);
            showInstructionView.setVisibility(View.VISIBLE);
        }
        // A non-empty imageUrl is loaded into questionImage through RequestParams.loadImage with a
        // builder for the quiz host. An empty one hides the view, so no picture from the previous
        // question stays visible.
        if (!currentQuestion.imageUrl.equals("")) {
            RequestParams.loadImage(RequestParams.builder("http://quizhost.example/"), currentQuestion.imageUrl, questionImage);
            questionImage.setVisibility(View.VISIBLE);
        }
        else {
            questionImage.setVisibility(View.GONE);
        }
        // Options 1 to 4 are always shown; only 5 and 6 are optional and are hidden when their
        // text is empty.
        option1View.setText(currentQuestion.option1);
        option2View.setText(currentQuestion.option2);
        option3View.setText(currentQuestion.option3);
        option4View.setText(currentQuestion.option4);
        if (currentQuestion.option5.equals("")) {
            option5View.setVisibility(View.GONE);
        } else {
            option5View.setText(currentQuestion.option5);
            option5View.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.option6.equals("")) {
            option6View.setVisibility(View.GONE);
        } else {
            option6View.setText(currentQuestion.option6);
            option6View.setVisibility(View.VISIBLE);
        }
        // The explanation reuses questionHtmlHead for styling; with no explanation the whole
        // explanation block is hidden.
        if (!currentQuestion.explanation.equals("")) {
            explanationWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.explanation + htmlFooter, "text/html", "utf-8", null);
            explanationLayout.setVisibility(View.VISIBLE);
        } else {
            explanationLayout.setVisibility(View.GONE);
        }

        // userAnswer is turned into text so it can be compared with answer, which
        // markCorrectOption treats as the option number in string form, "1" to "6".
        String userAnswer = String.valueOf(currentQuestion.userAnswer);
        String correctAnswer = currentQuestion.answer;

        // All six backgrounds are reset to the neutral card before marking; below, only the chosen
        // option and the correct option are recoloured.
        option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        // A user answer of 0 is treated as no choice, so only the correct option is marked. For 1
        // to 6, a matching choice gets the correct icon and a green card; otherwise the choice
        // gets the wrong icon and a red card while markCorrectOption turns the right one green.
        // Example: userAnswer 3 with answer "2" leaves option 3 red and option 2 green. Any other
        // value leaves all options neutral.
        if (userAnswer.equals("0")) {
            markCorrectOption(correctAnswer);
        } else if (userAnswer.equals("1")) {
            if (userAnswer.equals(correctAnswer)) {
                option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        } else if (userAnswer.equals("2")) {
            if (userAnswer.equals(correctAnswer)) {
                option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        } else if (userAnswer.equals("3")) {
            if (userAnswer.equals(correctAnswer)) {
                option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        } else if (userAnswer.equals("4")) {
            if (userAnswer.equals(correctAnswer)) {
                option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        } else if (userAnswer.equals("5")) {
            if (userAnswer.equals(correctAnswer)) {
                option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        } else if (userAnswer.equals("6")) {
            if (userAnswer.equals(correctAnswer)) {
                option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            } else {
                option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectOption(correctAnswer);
                option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            }
        }
    }

    /**
     * Gives the option whose number equals correctAnswer the right icon and a green card; a value
     * outside "1" to "6" marks nothing.
     */
    public final void markCorrectOption(String correctAnswer) {
        if (correctAnswer.equals("1")) {
            option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (correctAnswer.equals("2")) {
            option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (correctAnswer.equals("3")) {
            option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (correctAnswer.equals("4")) {
            option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (correctAnswer.equals("5")) {
            option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (correctAnswer.equals("6")) {
            option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right,0);
            option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }
    }

    /**
     * Sets up ads, the toolbar and view references, builds the section tabs from the intent and
     * shows the first question of the first section, then wires the navigation listeners. The view
     * lookups must come before showQuestion, which touches all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_solution);

        // Ad
        adView = findViewById(R.id.adView);
        // The banner is requested here and again on every Next press.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Shown first when leaving; both interstitials use the same ad unit id.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Closing the first ad chains into the second if it has loaded, otherwise the
                // activity finishes, so leaving may show two ads in a row.
                if (exitInterstitialAd.isLoaded()) {
                    exitInterstitialAd.show();
                } else {
                    finish();
                }
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        exitInterstitialAd = new InterstitialAd(this);
        exitInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        exitInterstitialAd.loadAd(new AdRequest.Builder().build());
        exitInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Closing the second ad always ends the activity.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        //Action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Exam Solution");
        // The up arrow is routed to onBackPressed in onOptionsItemSelected, so it goes through the
        // same ad flow as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Main layout
        RelativeLayout rootLayout = findViewById(R.id.rlRoot);

        sectionTabs = findViewById(R.id.tabSections);
        questionWebView = findViewById(R.id.txtQuestion);
        questionImage = findViewById(R.id.imgQuestion);
        option1View = findViewById(R.id.rbOption1);
        option2View = findViewById(R.id.rbOption2);
        option3View = findViewById(R.id.rbOption3);
        option4View = findViewById(R.id.rbOption4);
        option5View = findViewById(R.id.rbOption5);
        option6View = findViewById(R.id.rbOption6);

        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        nextSectionButton = findViewById(R.id.btnNextSection);

        explanationLayout = findViewById(R.id.llExplanation);
        explanationWebView = findViewById(R.id.txtExplanation);
        showInstructionView = findViewById(R.id.txtShowInstruction);
        instructionWebView = findViewById(R.id.txtInstruction);
        questionNumberView = findViewById(R.id.quesNo);

        // The cast assumes the extra is an ArrayList of Topic. It must be non-null and
        // non-empty, because get(DEFAULT_INDEX) follows.
        sections = (ArrayList<Topic>) this.getIntent().getSerializableExtra("questionSectionList");
        sectionIndex = DEFAULT_INDEX;

        // One tab per section, in list order, so a tab's position equals its index into sections.
        // The tab listener is attached only after this loop, so adding tabs does not run it; that
        // is why section 0 is loaded directly below.
        for (int i = 0; i < sections.size(); i++) {
            Topic questionSection = sections.get(i);
            TabLayout.Tab tab = sectionTabs.newTab();
            tab.setText(questionSection.name);
            sectionTabs.addTab(tab);
        }

        // questions refers to the section's own subtopics list; this activity only reads it.
        questions = sections.get(DEFAULT_INDEX).subtopics;
        questionCount = questions.size();
        // A single-question section gets no Next; the next-section button replaces it when another
        // section exists, which for section 0 means more than one section.
        if (questionCount == 1) {
            nextButton.setVisibility(View.GONE);
            nextSectionButton.setVisibility(sections.size() > 1 ? View.VISIBLE : View.GONE);
        }
        currentIndex = DEFAULT_INDEX;
        showQuestion(currentIndex);
        // The counter is one-based: index 0 of 12 questions shows "1/12".
        questionNumberView.setText(String.valueOf((currentIndex + 1)) + "/" + questionCount);

        // Switching sections resets navigation to the first question. Previous is hidden and Next
        // is shown, unless the section has only one question; then the next-section button appears
        // unless this is the last tab.
        TabLayout.OnTabSelectedListener sectionListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                sectionIndex = tab.getPosition();
                previousButton.setVisibility(View.GONE);
                nextSectionButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                // Only the iteration whose i equals the tab position does any work, so this
                // amounts to looking up sections at that position.
                for (int i = 0; i < sections.size(); i++) {
                    if (tab.getPosition() == i) {
                        Topic section = sections.get(i);
                        questions = section.subtopics;
                        questionCount = questions.size();
                        if (questionCount == 1) {
                            nextButton.setVisibility(View.GONE);
                            nextSectionButton.setVisibility(sectionIndex != sections.size() - 1 ? View.VISIBLE : View.GONE);
                        }
                        currentIndex = DEFAULT_INDEX;
                        showQuestion(currentIndex);
                        questionNumberView.setText(String.valueOf((currentIndex + 1)) + "/" + questionCount);
                    }
                }
            }
        };
        // Register the listener only once
        sectionTabs.addOnTabSelectedListener(sectionListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                // Sets visibility for the question about to be shown. If the next index is the
                // last one, Next disappears and the next-section button shows unless this is the
                // last section. Example: with 5 questions and currentIndex 3, 3 + 1 equals 4, so
                // moving to index 4 hides Next.
                if ((currentIndex + 1) == (questionCount - 1)) {
                    nextButton.setVisibility(View.GONE);
                    if (sectionIndex != sections.size() - 1) {
                        nextSectionButton.setVisibility(View.VISIBLE);
                    } else {
                        nextSectionButton.setVisibility(View.GONE);
                    }
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    nextSectionButton.setVisibility(View.GONE);
                }
                // After a forward step there is always an earlier question, so Previous is shown.
                previousButton.setVisibility(View.VISIBLE);
                currentIndex++;
                showQuestion(currentIndex);
                questionNumberView.setText(String.valueOf((currentIndex + 1)) + "/" + questionCount);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides Previous when the step lands on index 0; for example, from currentIndex 1
                // the new index is 0. Going back always leaves a later question, so Next returns
                // and the next-section button hides.
                if ((currentIndex - 1) == 0) {
                    previousButton.setVisibility(View.GONE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }
                nextButton.setVisibility(View.VISIBLE);
                nextSectionButton.setVisibility(View.GONE);
                currentIndex--;
                showQuestion(currentIndex);
                questionNumberView.setText(String.valueOf((currentIndex + 1)) + "/" + questionCount);
            }
        });

        nextSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the next tab fires onTabSelected, which loads that section and resets
                // the index and counter; the tab at sectionIndex + 1 must exist.
                sectionTabs.getTabAt(sectionIndex + 1).select();
            }
        });

        showInstructionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the pane and the label together; instructionHidden keeps the two in
                // step.
                if (instructionHidden) {
                    instructionHidden = false;
                    showInstructionView.setText("Hide Instruction");
                    instructionWebView.setVisibility(View.VISIBLE);
                } else {
                    instructionHidden = true;
                    showInstructionView.setText("Show Instruction");
                    instructionWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Leaving goes through interstitialAd when it is ready, and its close handler carries on with
     * the exit; finish is called here only when the ad hasn't loaded.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow takes the same ad-then-finish path as the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
