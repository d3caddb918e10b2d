/*
 * Shows a read-only review of a finished quiz, one question at a time, from a list of Question
 * objects passed in the launching intent under "questionList". onCreate binds the views, starts a
 * banner ad and an interstitial ad, renders the first question, and wires up the next, previous
 * and instruction-toggle clicks. Every page change moves currentIndex, calls showQuestion and
 * rewrites the counter. showQuestion resets all six option views and then colours the user's
 * choice and the correct option. Back navigation, from the system or from the toolbar's up arrow,
 * shows the interstitial if it has loaded. The activity then finishes when that ad closes, or at
 * once if the ad is not ready.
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

import app.model.Question;

import java.util.ArrayList;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

/**
 * This class is to show quiz solutions to the user.
 */
public class QuizSolutionActivity extends AppCompatActivity {
    /**
     * The full quiz as deserialized from the intent; currentIndex indexes into it, and its size
     * sets questionCount.
     */
    public ArrayList<Question> questions;
    /**
     * The question currently rendered; only showQuestion assigns it, and the click handlers never
     * read it directly.
     */
    public Question currentQuestion;
    /**
     * CSS header wrapped around question and explanation HTML so that images scale to the WebView
     * width and body text is justified black at 15px; htmlSuffix must close it.
     */
    public String htmlPrefix = "<html><head><style type=\"text/css\">img{display: inline;" +
            "height: auto !important;" +
            "width: 100%;" +
            "max-width: 100%;}" +
            "body{" +
            "color: #000000; text-align: justify; line-height:20px; font-size:15px;" +
            "}</style></head><body>";
    /**
     * Style header used only for instruction HTML, so instructions can be styled separately from
     * questions and explanations.
     */
    public String instructionHtmlPrefix = "<html><head><style type=\"text/css\">img{display: inline;" +
            "height: auto !important;" +
            "width: 100%;" +
            "max-width: 100%;}" +
            "body{" +
            "color: #000000; text-align: justify; line-height:20px; font-size:15px;" +
            "}</style></head><body>";
    /**
     * Closes the body and html tags opened by either prefix.
     */
    public String htmlSuffix = "</body></html>";
    /**
     * True while the instruction WebView is hidden; showQuestion resets it to true on every page,
     * so each question starts with the instructions collapsed.
     */
    public boolean instructionHidden = true;
    /**
     * Zero-based index of the displayed question; the counter text shows this value plus one.
     */
    public int currentIndex = 0;
    public WrapContentDraweeView questionImage;
    public AppCompatTextView questionNumberText;
    public LinearLayout explanationLayout;
    public WebView questionWebView, explanationWebView, instructionWebView;
    public AdView adView;
    public AppCompatTextView option1Text, option2Text, option3Text, option4Text, option5Text, option6Text, showInstructionText;
    public AppCompatButton nextButton, previousButton;
    /**
     * Cached size of questions, used to decide when the next button disappears and as the total in
     * the counter.
     */
    public int questionCount;
    /**
     * Full-screen ad shown when the user goes back; its close listener is what finishes the
     * activity in that case.
     */
    public InterstitialAd interstitialAd;

    /**
     * Index of the first question shown when the screen opens.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_solution);
        adView = findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // The interstitial is requested here so it has time to load before the user leaves;
        // onBackPressed shows it only if isLoaded is true by then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Only onAdClosed acts: once the ad is dismissed the activity finishes, which completes
        // the back navigation the ad interrupted.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Quiz Solution");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RelativeLayout rootlayout = findViewById(R.id.rlRoot);
        questionWebView = findViewById(R.id.txtQuestion);
        questionImage = findViewById(R.id.imgQuestion);
        option1Text = findViewById(R.id.rbOption1);
        option2Text = findViewById(R.id.rbOption2);
        option3Text = findViewById(R.id.rbOption3);
        option4Text = findViewById(R.id.rbOption4);
        option5Text = findViewById(R.id.rbOption5);
        option6Text = findViewById(R.id.rbOption6);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        explanationLayout = findViewById(R.id.llExplanation);
        explanationWebView = findViewById(R.id.txtExplanation);
        showInstructionText = findViewById(R.id.txtShowInstruction);
        instructionWebView = findViewById(R.id.txtInstruction);
        questionNumberText = findViewById(R.id.quesNo);
        // This cast is unchecked, so the extra must hold an ArrayList of Question; if the extra is
        // absent, questions is null and the size call below throws.
        questions = (ArrayList<Question>) getIntent().getSerializableExtra("questionList");
        questionCount = questions.size();
        // showQuestion must run after all the findViewById calls above, because it writes to every
        // option view, WebView and image view.
        showQuestion(DEFAULT_INDEX);
        // With a single question there is nothing to move to, so next is hidden from the start.
        if (questionCount == 1) nextButton.setVisibility(View.GONE);
        // Builds the "current/total" counter text; for example, the first of ten questions gives
        // "1/10".
        AppCompatTextView counter = questionNumberText;
        StringBuilder builder = new StringBuilder();
        builder.append(currentIndex + 1);
        builder.append("/");
        builder.append(questionCount);
        counter.setText(builder.toString());
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload the banner ad on every page change
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                AdRequest adRequest = adRequestBuilder.build();
                adView.loadAd(adRequest);
                // The check uses the index about to be shown, before it is incremented. With 5
                // questions and currentIndex 3, 3+1 equals 5-1, so the move to index 4, the last
                // question, hides next.
                if (currentIndex + 1 == questionCount - 1)
                    nextButton.setVisibility(View.GONE);
                else
                    nextButton.setVisibility(View.VISIBLE);
                // Moving forward always leaves an earlier question to return to, so previous is
                // shown again.
                previousButton.setVisibility(View.VISIBLE);
                // The index advances only after the visibility checks above, which compare against
                // the old value.
                currentIndex += 1;
                showQuestion(currentIndex);
                AppCompatTextView counter = questionNumberText;
                StringBuilder builder = new StringBuilder();
                builder.append(currentIndex + 1);
                builder.append("/");
                builder.append(questionCount);
                counter.setText(builder.toString());
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next check: going from index 1 to 0 gives 1-1 equal to 0, so
                // previous is hidden on the first question.
                if (currentIndex - 1 == 0)
                    previousButton.setVisibility(View.GONE);
                else
                    previousButton.setVisibility(View.VISIBLE);
                // Moving back always leaves a later question, so next is shown again.
                nextButton.setVisibility(View.VISIBLE);
                currentIndex -= 1;
                showQuestion(currentIndex);
                AppCompatTextView counter = questionNumberText;
                StringBuilder builder = new StringBuilder();
                builder.append(currentIndex + 1);
                builder.append("/");
                builder.append(questionCount);
                counter.setText(builder.toString());
            }
        });
        // Toggles the instruction panel and its label together; instructionHidden is the only
        // record of which state currently applies.
        showInstructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instructionHidden) {
                    instructionHidden = false;
                    showInstructionText.setText("Hide Instruction");
                    instructionWebView.setVisibility(View.VISIBLE);
                } else {
                    instructionHidden = true;
                    showInstructionText.setText("Show Instruction");
                    instructionWebView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Renders questions[ind] into the views in three stages: it clears the previous question's
     * icons, fills in the content, then applies the answer highlighting on top. ind must be within
     * 0 to questionCount-1, or get throws.
     */
    public final void showQuestion(int ind) {
        // Removes the right-side icons left by the previous question's marking, so that only this
        // question's result is shown.
        option1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        option6Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        currentQuestion = questions.get(ind);
        questionWebView.loadDataWithBaseURL(null, htmlPrefix + currentQuestion.questionHtml + htmlSuffix, "text/html", "utf-8", null);
        // Collapses the instruction panel each time a new question is shown, even if it was open
        // on the previous one.
        instructionHidden = true;
        showInstructionText.setText("Show Instruction");
        instructionWebView.setVisibility(View.GONE);
        // An empty instructionHtml hides the toggle entirely, so the panel cannot be opened. These
        // fields are compared with equals, so each must be non-null.
        if (currentQuestion.instructionHtml.equals("")) {
            showInstructionText.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null, instructionHtmlPrefix + currentQuestion.instructionHtml + htmlSuffix, "text/html", "utf-8", null);
            showInstructionText.setVisibility(View.VISIBLE);
        }
        // The image path is relative and is appended to a fixed host; an empty path hides the
        // image view.
        if (!currentQuestion.imageUrl.equals("")) {
            WrapContentDraweeView imageView = questionImage;
            imageView.setImageURI("http://quizsite.example/" + currentQuestion.imageUrl);
            questionImage.setVisibility(View.VISIBLE);
        } else {
            questionImage.setVisibility(View.GONE);
        }
        // Options 1 to 4 are always shown; only options 5 and 6 are hidden when their text is
        // empty.
        option1Text.setText(currentQuestion.option1);
        option2Text.setText(currentQuestion.option2);
        option3Text.setText(currentQuestion.option3);
        option4Text.setText(currentQuestion.option4);
        if (currentQuestion.option5.equals("")) {
            option5Text.setVisibility(View.GONE);
        } else {
            option5Text.setText(currentQuestion.option5);
            option5Text.setVisibility(View.VISIBLE);
        }
        if (currentQuestion.option6.equals("")) {
            option6Text.setVisibility(View.GONE);
        } else {
            option6Text.setText(currentQuestion.option6);
            option6Text.setVisibility(View.VISIBLE);
        }
        // The explanation section is shown only when explanation text exists.
        if (!currentQuestion.explanation.equals("")) {
            explanationWebView.loadDataWithBaseURL(null, htmlPrefix + currentQuestion.explanation + htmlSuffix, "text/html", "utf-8", null);
            explanationLayout.setVisibility(View.VISIBLE);
        } else {
            explanationLayout.setVisibility(View.GONE);
        }
        // userAnswer is turned into a string so it can be compared with answer, which holds the
        // option number as text; "0" means the user chose nothing.
        String selected = String.valueOf(currentQuestion.userAnswer);
        String correct = currentQuestion.answer;
        // All six cards go back to the neutral background before the choice and the correct answer
        // are coloured.
        option1Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option2Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option3Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option5Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        option6Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_2));
        // Unanswered questions only get the correct option marked, through markCorrectAnswer.
        if (selected.equals("0")) {
            markCorrectAnswer(correct);
        } else if (selected.equals("1")) {
            if (!selected.equals(correct)) {
                option1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option1Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option1Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if (selected.equals("2")) {
            if (!selected.equals(correct)) {
                option2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option2Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option2Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if (selected.equals("3")) {
            if (!selected.equals(correct)) {
                option3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option3Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option3Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if (selected.equals("4")) {
            if (!selected.equals(correct)) {
                option4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if (selected.equals("5")) {
            if (!selected.equals(correct)) {
                option5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option5Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option5Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        } else if (selected.equals("6")) {
            if (!selected.equals(correct)) {
                option6Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong, 0);
                markCorrectAnswer(correct);
                option6Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_red));
            } else {
                option6Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct, 0);
                option6Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
            }
        }
    }

    /**
     * Marks the option whose number equals value with the right icon and a green card; a value
     * outside "1" to "6" marks nothing.
     */
    public final void markCorrectAnswer(String value) {
        if (value.equals("1")) {
            option1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option1Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (value.equals("2")) {
            option2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option2Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (value.equals("3")) {
            option3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option3Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (value.equals("4")) {
            option4Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option4Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (value.equals("5")) {
            option5Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option5Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        } else if (value.equals("6")) {
            option6Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right, 0);
            option6Text.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }
    }

    @Override
    public void onBackPressed() {
        // If the ad is not ready, the activity finishes directly, so going back never waits on the
        // ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.e("TAG", "The interstitial wasn't loaded yet.");
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it triggers the interstitial in
        // the same way as the system back action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
