/*
 * Displays the solutions of a finished mock test, one question at a time. The sections come from
 * the intent extra "questionSectionList" and each one becomes a tab, and each section's subtopics
 * list serves as its question list. The tab listener and the three navigation buttons share
 * currentSectionIndex, currentIndex, questionCount and questions. Each of them first sets which of
 * previous, next and next-section is visible, then calls loadQuestion, which renders the question
 * and marks the user's answer against the correct one. The toolbar up arrow and hardware back both
 * leave through the interstitial ad.
 */
package math.tricks.shortcuts.activity;

import android.net.Uri;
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

import app.model.Question;
import app.model.Topic;

import java.util.ArrayList;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

public class MockSolutionActivity extends AppCompatActivity {
    /**
     * Set by loadQuestion to the question currently on screen.
     */
    public Question currentQuestion;
    /**
     * currentIndex is the zero-based position in questions, questionCount is that list's size, and
     * currentSectionIndex is the selected tab position; the counter shows currentIndex+1 over
     * questionCount, so index 0 of 5 reads "1/5".
     */
    public int currentIndex, questionCount, currentSectionIndex;

    public WebView questionWebView, instructionWebView, explanationWebView;
    public WrapContentDraweeView questionImageView;
    public AppCompatTextView
            option1View, option2View, option3View, option4View, option5View, option6View,
            showInstructionView, questionNumberView;
    public TabLayout sectionTabs;
    public AppCompatButton previousButton, nextButton, nextSectionButton;
    public LinearLayout explanationLayout;

    /**
     * Points at the selected section's own subtopics list and is replaced, not copied, whenever a
     * tab is selected.
     */
    public ArrayList<Question> questions;
    public ArrayList<Topic> questionSections;

    /**
     * Tracks the instruction toggle; loadQuestion sets it back to true for every question.
     */
    public boolean instructionHidden = true;

    /**
     * Question and explanation HTML are wrapped between this prefix and htmlSuffix; the CSS
     * stretches images to the full view width.
     */
    public String htmlPrefix = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    /**
     * Used only for instruction HTML; its text currently matches htmlPrefix.
     */
    public String instructionHtmlPrefix = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String htmlSuffix = "</body></html>";

    /**
     * Every section starts at this position, both on first load and after a tab switch.
     */
    public static final int INITIAL_INDEX = 0;

    public AdView adView;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_solution);

        adView = (AdView) findViewById(R.id.adView);
        // The banner is loaded once here and requested again on every next click.
        adView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Back navigation depends on this callback. When onBackPressed calls interstitialAd.show(),
        // the activity is finished from onAdClosed, not from onBackPressed.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                finish();
            }
            // A failed load only leaves isLoaded() false, so onBackPressed takes its direct
            // finish() path.
            @Override public void onAdFailedToLoad(int i) { }
            @Override public void onAdLoaded() { }
            @Override public void onAdOpened() { }
            @Override public void onAdLeftApplication() { }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mock Test Solution");
        // With the up arrow enabled, taps on it reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rlRoot);

        sectionTabs = (TabLayout) findViewById(R.id.tabSections);
        questionWebView = (WebView) findViewById(R.id.txtQuestion);
        questionImageView = (WrapContentDraweeView) findViewById(R.id.imgQuestion);
        option1View = (AppCompatTextView) findViewById(R.id.rbOption1);
        option2View = (AppCompatTextView) findViewById(R.id.rbOption2);
        option3View = (AppCompatTextView) findViewById(R.id.rbOption3);
        option4View = (AppCompatTextView) findViewById(R.id.rbOption4);
        option5View = (AppCompatTextView) findViewById(R.id.rbOption5);
        option6View = (AppCompatTextView) findViewById(R.id.rbOption6);
        previousButton = (AppCompatButton) findViewById(R.id.btnPrevious);
        nextButton = (AppCompatButton) findViewById(R.id.btnNext);
        nextSectionButton = (AppCompatButton) findViewById(R.id.btnNextSection);
        explanationLayout = (LinearLayout) findViewById(R.id.llExplanation);
        explanationWebView = (WebView) findViewById(R.id.txtExplanation);
        showInstructionView = (AppCompatTextView) findViewById(R.id.txtShowInstruction);
        instructionWebView = (WebView) findViewById(R.id.txtInstruction);
        questionNumberView = (AppCompatTextView) findViewById(R.id.quesNo);

        // The extra must hold a serialized ArrayList of Topic; if it is absent,
        // getSerializableExtra returns null and the size() call below throws.
        questionSections = (ArrayList<Topic>) getIntent().getSerializableExtra("questionSectionList");
        currentSectionIndex = 0;

        // Tabs are added in list order, so a tab's position equals its index in questionSections;
        // the listener is registered only after this loop, so the automatic selection of the first
        // added tab does not reach it.
        for(int i=0;i<questionSections.size();i++) {
            Topic questionSection = questionSections.get(i);
            TabLayout.Tab tab = sectionTabs.newTab();
            tab.setText(questionSection.name);
            sectionTabs.addTab(tab);
        }

        // The first section is shown at start, with its subtopics used as the questions.
        questions = questionSections.get(currentSectionIndex).subtopics;
        questionCount = questions.size();
        // A one-question section has nothing after its first question, so next hides and
        // next-section appears only when another section exists; with more questions this code
        // leaves button visibility as it is.
        if(questionCount==1) {
            nextButton.setVisibility(View.GONE);
            nextSectionButton.setVisibility(questionSections.size()>1 ? View.VISIBLE : View.GONE);
        }

        currentIndex = INITIAL_INDEX;

        loadQuestion(currentIndex);

        questionNumberView.setText((currentIndex+1)+"/"+questionCount);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
            // Switching section always restarts at its first question, so previous and
            // next-section are hidden and next is shown. The loop loads the section whose index
            // equals tab.getPosition(), the same value stored in currentSectionIndex.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored so that the next and next-section handlers know whether a later section
                // exists.
                currentSectionIndex = tab.getPosition();
                previousButton.setVisibility(View.GONE);
                nextSectionButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                for(int i=0;i<questionSections.size();i++)
                    if(tab.getPosition()==i) {
                        Topic questionSection = questionSections.get(i);
                        questions = questionSection.subtopics;
                        questionCount = questions.size();
                        if(questionCount==1) {
                            nextButton.setVisibility(View.GONE);
                            // Next-section is offered unless this is the last tab; with 3
                            // sections, index 2 hides it.
                            nextSectionButton.setVisibility(currentSectionIndex!=questionSections.size()-1 ? View.VISIBLE : View.GONE);
                        }
                        currentIndex = INITIAL_INDEX;
                        loadQuestion(currentIndex);
                        questionNumberView.setText((currentIndex+1)+"/"+questionCount);
                    }
            }
        };
        // register the listener only once
        sectionTabs.addOnTabSelectedListener(tabListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.loadAd(new AdRequest.Builder().build());

                // Visibility is decided before currentIndex is incremented, by checking whether
                // the step lands on the last question: with questionCount 5 and currentIndex 3,
                // 3+1 equals 4, so next hides and next-section shows unless this is the last
                // section.
                if((currentIndex+1)==questionCount-1) {
                    nextButton.setVisibility(View.GONE);
                    if(currentSectionIndex!=questionSections.size()-1)
                        nextSectionButton.setVisibility(View.VISIBLE);
                    else
                        nextSectionButton.setVisibility(View.GONE);
                }
                else {
                    nextButton.setVisibility(View.VISIBLE);
                    nextSectionButton.setVisibility(View.GONE);
                }
                // After a forward step there is always an earlier question to return to.
                previousButton.setVisibility(View.VISIBLE);

                currentIndex++;
                loadQuestion(currentIndex);

                questionNumberView.setText((currentIndex+1)+"/"+questionCount);
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also decided before the decrement: stepping back from index 1 gives 1-1 == 0, so
                // previous hides on the first question.
                if((currentIndex-1)==0)
                    previousButton.setVisibility(View.GONE);
                else
                    previousButton.setVisibility(View.VISIBLE);
                // After a backward step a later question always exists, so next returns and
                // next-section goes away.
                nextButton.setVisibility(View.VISIBLE);
                nextSectionButton.setVisibility(View.GONE);

                currentIndex--;
                loadQuestion(currentIndex);

                questionNumberView.setText((currentIndex+1)+"/"+questionCount);
            }
        });

        nextSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the following tab fires onTabSelected, which loads that section from
                // its first question; this button is only made visible when currentSectionIndex is
                // not the last, so the tab exists.
                sectionTabs.getTabAt(currentSectionIndex+1).select();
            }
        });

        showInstructionView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Flips between expanded and collapsed and updates the label to name the action
                // that a tap will now perform.
                if(instructionHidden) {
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
     * Renders questions.get(index), so index must lie between 0 and questionCount-1 or the get
     * throws. The option views are reused from question to question, so their icons and
     * backgrounds are reset before any marking. instructionHtml, imageUrl, option5, option6 and
     * explanation are compared with equals("") and must not be null.
     */
    public final void loadQuestion(int index) {
        // Clears right-side tick and cross icons left over from the previously shown question.
        option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        currentQuestion = questions.get(index);

        // With a null base URL the HTML is rendered inline from the string.
        questionWebView.loadDataWithBaseURL(null, htmlPrefix+currentQuestion.questionHtml+htmlSuffix, "text/html", "utf-8", null);

        // Every question opens with its instruction collapsed, whatever the toggle state was on
        // the previous question.
        instructionHidden = true;
        showInstructionView.setText("Show Instruction");

        instructionWebView.setVisibility(View.GONE);
        // An empty instruction hides the toggle entirely, so a blank panel cannot be opened.
        if(currentQuestion.instructionHtml.equals("")) {
            showInstructionView.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null, instructionHtmlPrefix+currentQuestion.instructionHtml+htmlSuffix, "text/html", "utf-8", null);
            showInstructionView.setVisibility(View.VISIBLE);
        }

        if(!currentQuestion.imageUrl.equals("")) {
            // The relative imageUrl is appended to a fixed base address before being handed to the
            // image view.
            questionImageView.setImageURI(Uri.parse("http://media.example/" + currentQuestion.imageUrl));
            questionImageView.setVisibility(View.VISIBLE);
        } else {
            questionImageView.setVisibility(View.GONE);
        }

        // Options 1 to 4 are always shown; options 5 and 6 are hidden when their text is empty.
        option1View.setText(currentQuestion.option1);
        option2View.setText(currentQuestion.option2);
        option3View.setText(currentQuestion.option3);
        option4View.setText(currentQuestion.option4);

        if(currentQuestion.option5.equals("")) {
            option5View.setVisibility(View.GONE);
        } else {
            option5View.setText(currentQuestion.option5);
            option5View.setVisibility(View.VISIBLE);
        }

        if(currentQuestion.option6.equals("")) {
            option6View.setVisibility(View.GONE);
        } else {
            option6View.setText(currentQuestion.option6);
            option6View.setVisibility(View.VISIBLE);
        }

        // The explanation panel appears only when there is explanation text, styled with the same
        // prefix as the question.
        if(!currentQuestion.explanation.equals("")) {
            explanationWebView.loadDataWithBaseURL(null, htmlPrefix+currentQuestion.explanation+htmlSuffix, "text/html", "utf-8", null);
            explanationLayout.setVisibility(View.VISIBLE);
        } else {
            explanationLayout.setVisibility(View.GONE);
        }

        // userAnswer is turned into a string so it can be compared with "0" to "6" and with the
        // answer string; "0" means the question was not answered, so only the correct option is
        // highlighted.
        String selected_answer = String.valueOf(currentQuestion.userAnswer);
        String correct_answer = currentQuestion.answer;

        // Every option is reset to the neutral card before the user's choice and the correct
        // choice are coloured.
        option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));

        if(selected_answer.equals("0")) {
            showCorrectAnswer(correct_answer);
        } else if(selected_answer.equals("1")) {
            // A wrong choice gets a cross and a red card, and the correct option is also shown:
            // for userAnswer 3 and answer "2", option 3 turns red and option 2 turns green with
            // ic_right. A matching choice gets ic_correct on green, and showCorrectAnswer is not
            // needed. A userAnswer outside 0 to 6 marks nothing.
            if(!selected_answer.equals(correct_answer)) {
                option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if(selected_answer.equals("2")) {
            if(!selected_answer.equals(correct_answer)) {
                option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if(selected_answer.equals("3")) {
            if(!selected_answer.equals(correct_answer)) {
                option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if(selected_answer.equals("4")) {
            if(!selected_answer.equals(correct_answer)) {
                option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if(selected_answer.equals("5")) {
            if(!selected_answer.equals(correct_answer)) {
                option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if(selected_answer.equals("6")) {
            if(!selected_answer.equals(correct_answer)) {
                option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                showCorrectAnswer(correct_answer);
                option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        }
    }

    /**
     * Marks the option whose number matches correctAnswerIndex ("1" to "6") with ic_right on a
     * green card; any other value marks nothing. It touches only the correct option, so calling it
     * before the wrong option is coloured red does not affect the result.
     */
    public final void showCorrectAnswer(String correctAnswerIndex) {
        if(correctAnswerIndex.equals("1")) {
            option1View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option1View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if(correctAnswerIndex.equals("2")) {
            option2View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option2View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if(correctAnswerIndex.equals("3")) {
            option3View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option3View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if(correctAnswerIndex.equals("4")) {
            option4View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option4View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if(correctAnswerIndex.equals("5")) {
            option5View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option5View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if(correctAnswerIndex.equals("6")) {
            option6View.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option6View.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }
    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is false, the screen closes at once. Otherwise show() is
        // called and finishing is left to the onAdClosed callback registered in onCreate.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so it shows the interstitial just
            // as hardware back does.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
