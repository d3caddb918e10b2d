/*
 * Runs a timed mock exam with several sections. The sections arrive in the launching intent and
 * each becomes a tab. One question at a time is drawn into web views, an optional image and up to
 * six radio options. The fields questionSections, sectionIndex, currentQuestions, questionIndex
 * and currentQuestion together point at the question on screen; every tab, next and previous
 * handler updates them first, then redraws and restores the saved radio choice. The radio listener
 * scores each pick straight into the Question object, so answers live in the section lists
 * themselves. On submit, saveAndSubmit cancels the timer, tallies every section into
 * comma-separated strings and posts them, and openResult later passes the same data to the result
 * screen.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.callbacks.MockCountDownTimer;
import app.callbacks.MockRankCallback;
import app.callbacks.MockResultCallback;
import app.content.ExamReviewQuestionsFragment;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;
import app.model.Question;
import app.model.Topic;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all exam state in public fields. The countdown timer and the request callbacks are
 * constructed with this activity, and the static helpers below take it as a parameter, so state is
 * shared through these fields rather than passed around.
 */
public class MockActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used for the dialog builder, BookmarkDb, shared
     * preferences and the API requests.
     */
    public Context context;

    public RelativeLayout rootLayout;
    public TabLayout sectionTabs;

    public WebView questionWebView;
    public WrapContentDraweeView questionImage;

    public RadioGroup optionsGroup;
    public AppCompatRadioButton radioOption1, radioOption2, radioOption3, radioOption4, radioOption5, radioOption6;

    public WebView instructionWebView;

    public AppCompatImageView bookmarkImage;
    public AppCompatTextView showInstructionText, markReviewText, clearSectionText, questionNumberText, leftTimeText, submitText;
    public AppCompatImageView previousButton, nextButton, questionListImage;
    public AppCompatTextView nextSectionText;

    /**
     * Section list from the intent, in tab order. Each Topic's subtopics list holds the Question
     * objects of that section, and answers are written into those objects.
     */
    public ArrayList<Topic> questionSections;
    /**
     * Position of the selected tab. It decides whether the next-section link may show and which
     * tab that link selects.
     */
    public int sectionIndex;

    /**
     * The visible section's question list, the same list object as that Topic's subtopics, so
     * changes to its questions are changes to the section. saveAndSubmit reassigns it while
     * looping and restores it at the end.
     */
    public ArrayList<Question> currentQuestions;
    public Question currentQuestion;
    /**
     * questionIndex is zero-based within currentQuestions and questionCount is that list's size.
     * Next and Previous are hidden at the ends, which keeps the index within 0..questionCount-1.
     */
    public int questionIndex, questionCount;

    public AdView adView;

    /**
     * Used when the checked id matches none of the six option buttons; it is then compared with
     * the stored answer like any other choice.
     */
    public static final int defaultOption = 0;

    public ProgressDialog progressDialog;
    public AlertDialog submitDialog, timeOverDialog;

    /**
     * Comma-separated per-section lists, rebuilt from empty by saveAndSubmit and sent both to the
     * server and to the result screen.
     */
    public String sectionNames = "", skippedSections = "", correctSections = "", wrongSections = "", totalQuestions = "";
    public Notifier examApi;

    public BookmarkDb bookmarkStore;

    /**
     * Created and started in onCreate, and cancelled both in onDestroy and at the start of
     * saveAndSubmit.
     */
    public CountDownTimer timer = null;
    /**
     * totalTime is in milliseconds. This file only reads remainingTime, dividing it by 1000 to
     * report seconds.
     */
    public long remainingTime = 0L, totalTime = 0L;

    public AppCompatTextView questionNoText;

    /**
     * True while the instruction panel is collapsed. Every question change resets it to true, so
     * instructions always start hidden.
     */
    public boolean instructionHidden = true;

    /**
     * Wraps each question's HTML fragment; the style scales images to the view width with
     * automatic height, so wide images do not overflow.
     */
    public String questionHtmlHeader = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String instructionHtmlHeader = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    /**
     * Closes the body and html opened by either header.
     */
    public String htmlFooter = "</body></html>";

    /**
     * Passed on to the result screen by openResult; this file never assigns them.
     */
    public String totalUsers, rank;

    /**
     * totalCorrect counts across all sections. The three section counters are reset at the start
     * of each section in saveAndSubmit.
     */
    public int totalCorrect, sectionCorrect, sectionSkipped, sectionWrong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock);

        // A banner ad loads once here; the Next button requests a fresh one on every tap.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        context = this;

        progressDialog = DialogUtil.createProgressDialog(this);
        examApi = new Notifier();
        bookmarkStore = new BookmarkDb(context);

        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        sectionTabs = (TabLayout) findViewById(R.id.tabSections);

        questionWebView = (WebView) findViewById(R.id.txtQuestion);
        questionImage = (WrapContentDraweeView) findViewById(R.id.imgQuestion);

        optionsGroup = (RadioGroup) findViewById(R.id.rgOptions);
        radioOption1 = (AppCompatRadioButton) findViewById(R.id.rbOption1);
        radioOption2 = (AppCompatRadioButton) findViewById(R.id.rbOption2);
        radioOption3 = (AppCompatRadioButton) findViewById(R.id.rbOption3);
        radioOption4 = (AppCompatRadioButton) findViewById(R.id.rbOption4);
        radioOption5 = (AppCompatRadioButton) findViewById(R.id.rbOption5);
        radioOption6 = (AppCompatRadioButton) findViewById(R.id.rbOption6);

        showInstructionText = (AppCompatTextView) findViewById(R.id.txtShowInstruction);
        instructionWebView = (WebView) findViewById(R.id.txtInstruction);

        bookmarkImage = (AppCompatImageView) findViewById(R.id.imgBookmark);
        markReviewText = (AppCompatTextView) findViewById(R.id.txtMarkReview);
        clearSectionText = (AppCompatTextView) findViewById(R.id.txtClearSection);

        questionNumberText = (AppCompatTextView) findViewById(R.id.txtQuestionNumber);
        leftTimeText = (AppCompatTextView) findViewById(R.id.txtLeftTime);
        submitText = (AppCompatTextView) findViewById(R.id.txtSubmit);

        previousButton = (AppCompatImageView) findViewById(R.id.btnPrevious);
        nextButton = (AppCompatImageView) findViewById(R.id.btnNext);
        questionListImage = (AppCompatImageView) findViewById(R.id.imgView);
        nextSectionText = (AppCompatTextView) findViewById(R.id.txtNextSection);
        questionNoText = (AppCompatTextView) findViewById(R.id.quesNo);

        // Unchecked cast: the extra must be an ArrayList of Topic. It must hold at least one
        // section, and the first section must hold at least one question, because get(0) is called
        // on both below.
        questionSections = (ArrayList<Topic>) this.getIntent().getSerializableExtra("questionSectionList");
        sectionIndex = 0;
        // Tabs are added in list order, so a tab's position equals its index in questionSections,
        // which onTabSelected relies on. The tab listener is attached only after this loop, so the
        // first question is drawn here rather than by onTabSelected.
        for (int i = 0; i < questionSections.size(); i++) {
            Topic section = questionSections.get(i);
            TabLayout.Tab sectionTab = sectionTabs.newTab();
            sectionTab.setText(section.name);
            sectionTabs.addTab(sectionTab);
        }

        // Mirrors what onTabSelected does, for section 0.
        currentQuestions = questionSections.get(0).subtopics;
        questionCount = currentQuestions.size();
        // With a single question there is nothing to step to, so Next is hidden. The next-section
        // link appears only when another section exists.
        if (questionCount == 1) {
            nextButton.setVisibility(View.GONE);
            nextSectionText.setVisibility(questionSections.size() > 1 ? View.VISIBLE : View.GONE);
        }
        questionIndex = 0;
        currentQuestion = currentQuestions.get(0);

        // Shows the question position as "current/total"
        StringBuilder numberBuilder = new StringBuilder();
        RequestParams.appendIndex(questionIndex, 1, numberBuilder, "/");
        RequestParams.appendToText(numberBuilder, questionCount, questionNumberText);
        StringBuilder noBuilder = new StringBuilder();
        RequestParams.appendIndex(questionIndex, 1, noBuilder, "/");
        RequestParams.appendToText(noBuilder, questionCount, questionNoText);

        // marked and bookmarked are 0/1 flags on the Question; the label and icon are redrawn from
        // them on every question change.
        markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
        bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

        // The question HTML goes between the shared header and footer and is loaded with a null
        // base URL.
        questionWebView.loadDataWithBaseURL(null, questionHtmlHeader + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

        // instructionHtml, imageUrl, option5 and option6 must be non-null because equals is called
        // on them; an empty string means absent. Example: an empty instructionHtml hides the Show
        // Instruction link entirely.
        instructionWebView.setVisibility(View.GONE);
        instructionHidden = true;
        showInstructionText.setText("Show Instruction");
        if (currentQuestion.instructionHtml.equals("")) {
            showInstructionText.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null, instructionHtmlHeader + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
            showInstructionText.setVisibility(View.VISIBLE);
        }

        // When an image path is present it is loaded through RequestParams.loadImage and the view
        // is shown; otherwise the view is hidden, so an image from the previous question does not
        // linger.
        if (!currentQuestion.imageUrl.equals("")) {
            RequestParams.loadImage(RequestParams.builder("http://mockexam.example/"), currentQuestion.imageUrl, questionImage);
            questionImage.setVisibility(View.VISIBLE);
        } else {
            questionImage.setVisibility(View.GONE);
        }

        // Options 1 to 4 are always shown. Options 5 and 6 appear only when their text is
        // non-empty, which hides buttons left over from a question that had more options.
        radioOption1.setText(currentQuestion.option1);
        radioOption2.setText(currentQuestion.option2);
        radioOption3.setText(currentQuestion.option3);
        radioOption4.setText(currentQuestion.option4);

        if (currentQuestion.option5.equals("")) {
            radioOption5.setVisibility(View.GONE);
        } else {
            radioOption5.setText(currentQuestion.option5);
            radioOption5.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.option6.equals("")) {
            radioOption6.setVisibility(View.GONE);
        } else {
            radioOption6.setText(currentQuestion.option6);
            radioOption6.setVisibility(View.VISIBLE);
        }

        // The root layout is revealed only after the first question has been drawn.
        rootLayout.setVisibility(View.VISIBLE);

        // The duration extra is in seconds. Multiplying by 1000 gives milliseconds for the timer:
        // for example, 1800 becomes 1,800,000 ms, ticking every 1000 ms. A missing extra gives 0.
        totalTime = (getIntent().getLongExtra("total_time", 0) * 1000);
        timer =
                new MockCountDownTimer(MockActivity.this,totalTime,
                        1000)
                ;
        timer.start();

        // This listener is the only place that switches section. Reselecting the current tab does
        // nothing, so the current question is kept.
        TabLayout.OnTabSelectedListener sectionListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving to a section always lands on its first question, so Previous is hidden
                // and Next is shown unless the section has only one question.
                sectionIndex = tab.getPosition();
                previousButton.setVisibility(View.GONE);
                nextSectionText.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                // The loop finds the section whose index equals the tab position, which works
                // because tabs were added in list order.
                for (int i = 0; i < questionSections.size(); i++) {
                    if (tab.getPosition() == i) {
                        Topic section = questionSections.get(i);
                        currentQuestions = section.subtopics;
                        questionCount = currentQuestions.size();
                        if (questionCount == 1) {
                            nextButton.setVisibility(View.GONE);
                            nextSectionText.setVisibility(sectionIndex != questionSections.size() - 1 ? View.VISIBLE : View.GONE);
                        }
                        questionIndex = 0;
                        currentQuestion = currentQuestions.get(0);

                        StringBuilder numberBuilder = new StringBuilder();
                        RequestParams.appendIndex(questionIndex, 1, numberBuilder, "/");
                        RequestParams.appendToText(numberBuilder, questionCount, questionNumberText);
                        StringBuilder noBuilder = new StringBuilder();
                        RequestParams.appendIndex(questionIndex, 1, noBuilder, "/");
                        RequestParams.appendToText(noBuilder, questionCount, questionNoText);

                        markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                        bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                        questionWebView.loadDataWithBaseURL(null, questionHtmlHeader + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                        instructionHidden = true;
                        showInstructionText.setText("Show Instruction");
                        instructionWebView.setVisibility(View.GONE);
                        if (currentQuestion.instructionHtml.equals("")) {
                            showInstructionText.setVisibility(View.GONE);
                        } else {
                            instructionWebView.loadDataWithBaseURL(null, instructionHtmlHeader + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                            showInstructionText.setVisibility(View.VISIBLE);
                        }
                        if (!currentQuestion.imageUrl.equals("")) {
                            RequestParams.loadImage(RequestParams.builder("http://mockexam.example/"), currentQuestion.imageUrl, questionImage);
                            questionImage.setVisibility(View.VISIBLE);
                        } else {
                            questionImage.setVisibility(View.GONE);
                        }
                        radioOption1.setText(currentQuestion.option1);
                        radioOption2.setText(currentQuestion.option2);
                        radioOption3.setText(currentQuestion.option3);
                        radioOption4.setText(currentQuestion.option4);

                        if (currentQuestion.option5.equals("")) {
                            radioOption5.setVisibility(View.GONE);
                        } else {
                            radioOption5.setText(currentQuestion.option5);
                            radioOption5.setVisibility(View.VISIBLE);
                        }
                        if (currentQuestion.option6.equals("")) {
                            radioOption6.setVisibility(View.GONE);
                        } else {
                            radioOption6.setText(currentQuestion.option6);
                            radioOption6.setVisibility(View.VISIBLE);
                        }

                        // selectedOptionId is -1 for an unanswered question. currentQuestions and
                        // questionIndex already point at the new question, so when check or
                        // clearCheck fires the radio listener, it re-scores that same question
                        // with the same choice rather than the one just left.
                        int selectedRadioId = currentQuestion.selectedOptionId;
                        if (selectedRadioId == -1) {
                            optionsGroup.clearCheck();
                        } else {
                            optionsGroup.check(selectedRadioId);
                        }

                    }
                }
            }
        };
        sectionTabs.addOnTabSelectedListener(sectionListener);

        // Scores the choice into the question at questionIndex. It fires both for user taps and
        // for the programmatic check and clearCheck calls made during navigation and Clear, which
        // is why every handler updates questionIndex before touching the group.
        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // An id of -1 means the group was cleared: the question becomes skipped, with
                // status 0, no saved radio and userAnswer 0.
                if (id == -1) {
                    currentQuestion = currentQuestions.get(questionIndex);
                    currentQuestion.answerStatus = 0;
                    currentQuestion.selectedOptionId = -1;
                    currentQuestion.userAnswer = 0;
                } else {
                    // Maps the checked button's view id to option number 1 to 6.
                    int chosenOption = defaultOption;
                    if (id == R.id.rbOption1) {
                        chosenOption = 1;
                    } else if (id == R.id.rbOption2) {
                        chosenOption = 2;
                    } else if (id == R.id.rbOption3) {
                        chosenOption = 3;
                    } else if (id == R.id.rbOption4) {
                        chosenOption = 4;
                    } else if (id == R.id.rbOption5) {
                        chosenOption = 5;
                    } else if (id == R.id.rbOption6) {
                        chosenOption = 6;
                    }

                    // The correct answer is stored as a numeric string; parseInt throws on
                    // anything else. Example: with answer "3", choosing the third button sets
                    // status 1 (correct) and choosing the second sets status 2 (wrong).
                    if (chosenOption == Integer.parseInt(currentQuestion.answer)) {
                        currentQuestion = currentQuestions.get(questionIndex);
                        currentQuestion.answerStatus = 1;
                    } else {
                        currentQuestion = currentQuestions.get(questionIndex);
                        currentQuestion.answerStatus = 2;
                    }

                    // The view id is kept so navigation can re-check the button, and the option
                    // number is what gets reported.
                    currentQuestion.selectedOptionId = id;
                    currentQuestion.userAnswer = chosenOption;
                }
            }
        });

        // Decides the button visibility for the question it is moving to, then increments the
        // index and redraws.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // Checks whether the target question is the last one. Example: with 5 questions at
                // index 3, the move goes to index 4, the last, so Next hides; the next-section
                // link shows unless this is the last section.
                if (questionIndex + 1 == questionCount - 1) {
                    nextButton.setVisibility(View.GONE);
                    if (sectionIndex != questionSections.size() - 1) {
                        nextSectionText.setVisibility(View.VISIBLE);
                    } else {
                        nextSectionText.setVisibility(View.GONE);
                    }
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    nextSectionText.setVisibility(View.GONE);
                }
                previousButton.setVisibility(View.VISIBLE);
                // The pre-increment moves the index before the read, so currentQuestion is the new
                // question.
                currentQuestion = currentQuestions.get(++questionIndex);

                StringBuilder numberBuilder = new StringBuilder();
                RequestParams.appendIndex(questionIndex, 1, numberBuilder, "/");
                RequestParams.appendToText(numberBuilder, questionCount, questionNumberText);
                StringBuilder noBuilder = new StringBuilder();
                RequestParams.appendIndex(questionIndex, 1, noBuilder, "/");
                RequestParams.appendToText(noBuilder, questionCount, questionNoText);

                markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                questionWebView.loadDataWithBaseURL(null, questionHtmlHeader + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                // This redraw repeats the one in onCreate, onTabSelected and Previous; any change
                // to how a question is shown must be made in all four places.
                instructionHidden = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);
                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHeader + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }
                if (!currentQuestion.imageUrl.equals("")) {
                    RequestParams.loadImage(RequestParams.builder("http://mockexam.example/"), currentQuestion.imageUrl, questionImage);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }
                radioOption1.setText(currentQuestion.option1);
                radioOption2.setText(currentQuestion.option2);
                radioOption3.setText(currentQuestion.option3);
                radioOption4.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    radioOption5.setVisibility(View.GONE);
                } else {
                    radioOption5.setText(currentQuestion.option5);
                    radioOption5.setVisibility(View.VISIBLE);
                }
                if (currentQuestion.option6.equals("")) {
                    radioOption6.setVisibility(View.GONE);
                } else {
                    radioOption6.setText(currentQuestion.option6);
                    radioOption6.setVisibility(View.VISIBLE);
                }

                int selectedRadioId = currentQuestion.selectedOptionId;
                if (selectedRadioId == -1) {
                    optionsGroup.clearCheck();
                } else {
                    optionsGroup.check(selectedRadioId);
                }
            }
        });

        // Mirrors Next, moving back one question.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving from index 1 to 0 hides Previous. Next is always shown again after
                // stepping back, because the target cannot be the last question, and the
                // next-section link is hidden.
                if (questionIndex - 1 == 0) {
                    previousButton.setVisibility(View.GONE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }
                nextButton.setVisibility(View.VISIBLE);
                nextSectionText.setVisibility(View.GONE);
                currentQuestion = currentQuestions.get(--questionIndex);

                StringBuilder numberBuilder = new StringBuilder();
                RequestParams.appendIndex(questionIndex, 1, numberBuilder, "/");
                RequestParams.appendToText(numberBuilder, questionCount, questionNumberText);
                StringBuilder noBuilder = new StringBuilder();
                RequestParams.appendIndex(questionIndex, 1, noBuilder, "/");
                RequestParams.appendToText(noBuilder, questionCount, questionNoText);

                markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                questionWebView.loadDataWithBaseURL(null, questionHtmlHeader + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                instructionHidden = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);
                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHeader + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }
                if (!currentQuestion.imageUrl.equals("")) {
                    RequestParams.loadImage(RequestParams.builder("http://mockexam.example/"), currentQuestion.imageUrl, questionImage);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }
                radioOption1.setText(currentQuestion.option1);
                radioOption2.setText(currentQuestion.option2);
                radioOption3.setText(currentQuestion.option3);
                radioOption4.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    radioOption5.setVisibility(View.GONE);
                } else {
                    radioOption5.setText(currentQuestion.option5);
                    radioOption5.setVisibility(View.VISIBLE);
                }
                if (currentQuestion.option6.equals("")) {
                    radioOption6.setVisibility(View.GONE);
                } else {
                    radioOption6.setText(currentQuestion.option6);
                    radioOption6.setVisibility(View.VISIBLE);
                }

                int selectedRadioId = currentQuestion.selectedOptionId;
                if (selectedRadioId == -1) {
                    optionsGroup.clearCheck();
                } else {
                    optionsGroup.check(selectedRadioId);
                }
            }
        });

        // clearCheck fires the radio listener with -1, which marks the current question skipped
        // and clears its selectedOptionId and userAnswer.
        clearSectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentQuestion = currentQuestions.get(questionIndex);
                optionsGroup.clearCheck();
                currentQuestion.selectedOptionId = -1;
            }
        });
        // Toggles the 0/1 review flag on the current question. The flag lives on the Question, so
        // it survives navigation and is part of the list given to the question-list fragment.
        markReviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentQuestion = currentQuestions.get(questionIndex);
                if (currentQuestion.marked == 0) {
                    currentQuestion.marked = 1;
                    markReviewText.setText("Marked");
                } else {
                    currentQuestion.marked = 0;
                    markReviewText.setText("Mark For Review");
                }
            }
        });
        // Persists the bookmark through BookmarkDb, using the same fixed string on add and on
        // remove, and mirrors it onto the question's flag so the icon is right when the question
        // is shown again.
        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentQuestion = currentQuestions.get(questionIndex);
                int bookmark = currentQuestion.bookmarked;
                if (bookmark == 0) {
                    bookmarkStore.addBookmark(currentQuestion.questionId, "5");
                    currentQuestion.bookmarked = 1;
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                } else {
                    bookmarkStore.removeBookmark(currentQuestion.questionId, "5");
                    currentQuestion.bookmarked = 0;
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));
                }
            }
        });
        // Opens the question list for the current section as an overlay, with an offset so
        // question numbers continue across sections.
        questionListImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Number of questions in all sections before the selected one
                int startIndex = 0;
                // Adds up the counts of all earlier sections. Example: with tab 2 selected and
                // sections 0 and 1 holding counts 10 and 12, startIndex is 22. It reads
                // Topic.count, not the list size.
                int selectedSection = sectionTabs.getSelectedTabPosition() - 1;
                while (selectedSection >= 0) {
                    startIndex += questionSections.get(selectedSection).count;
                    selectedSection--;
                }
                ExamReviewQuestionsFragment questionsFragment = ExamReviewQuestionsFragment.newInstance(startIndex, questionCount, currentQuestions);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                // The fragment is added on top of the content view, so the exam screen stays
                // underneath and its state is kept.
                fragmentTransaction.add(android.R.id.content, questionsFragment);
                fragmentTransaction.commit();
            }
        });
        showInstructionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The return keeps each tap to a single toggle.
                if (instructionHidden) {
                    instructionHidden = false;
                    showInstructionText.setText("Hide Instruction");
                    instructionWebView.setVisibility(View.VISIBLE);
                    return;
                }
                instructionHidden = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Submitting by hand works only while the clock label differs from "00:00:00";
                // once it reads zero, this tap does nothing.
                if (!leftTimeText.getText().equals("00:00:00")) {
                    showSubmitDialog();
                }
            }
        });
        nextSectionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Selecting the next tab fires onTabSelected, which loads that section's first
                // question. The link is only visible when a next section exists, so sectionIndex +
                // 1 is a valid tab.
                sectionTabs.getTabAt(sectionIndex + 1).select();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // the countdown would otherwise go on and show its time-over dialog on a dead screen
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. It offers the submit dialog instead, and does
        // nothing once the clock label reads zero.
        if (!leftTimeText.getText().equals("00:00:00")) {
            showSubmitDialog();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same submit prompt as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a cancellable confirmation. Submit closes it and calls saveAndSubmit; Cancel only
     * closes it. The dialog is kept in submitDialog.
     */
    public final void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage("Are you sure want to submit?");
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
                saveAndSubmit(MockActivity.this);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.cancel();
            }
        });
        submitDialog = builder.create();
        submitDialog.show();
    }


    /**
     * Static and given the activity, so it can be called with just a reference to the activity. It
     * tallies every section, then either asks the server for the rank on a reattempt, or posts the
     * full report.
     */
    public static void saveAndSubmit(final MockActivity activity) {
        // Stops the countdown first so it cannot finish while a submission is in progress.
        if (activity.timer != null) {
            activity.timer.cancel();
        }

        // Every total and list starts from empty, so calling this again rebuilds the results
        // instead of appending to earlier strings.
        activity.totalCorrect = 0;
        activity.sectionNames = activity.skippedSections = activity.correctSections = activity.wrongSections = activity.totalQuestions = "";
        // Keeps the visible section's list, because both loops below reuse currentQuestions.
        ArrayList<Question> visibleQuestions = activity.currentQuestions;
        for (int i = 0; i < activity.questionSections.size(); i++) {
            activity.sectionSkipped = 0;
            activity.sectionCorrect = 0;
            activity.sectionWrong = 0;
            Topic section = activity.questionSections.get(i);
            activity.currentQuestions = section.subtopics;
            for (Question question : activity.currentQuestions) {
                // Status 0 counts as skipped, 1 as correct and 2 as wrong; any other value is
                // counted in none of them.
                if (question.answerStatus == 0) {
                    activity.sectionSkipped++;
                }
                if (question.answerStatus == 1) {
                    activity.totalCorrect++;
                    activity.sectionCorrect++;
                }
                if (question.answerStatus == 2) {
                    activity.sectionWrong++;
                }
            }
            // The first section is written without a leading comma. Example: sections "Algebra"
            // with 10 questions and "Geometry" with 15 give sectionNames "Algebra,Geometry" and
            // totalQuestions "10,15"; the skipped, correct and wrong lists follow the same layout
            // through RequestParams.appendInt.
            if (i == 0) {
                activity.sectionNames = new StringBuilder().append(activity.sectionNames).append(section.name).toString();
                activity.skippedSections = RequestParams.appendInt(activity.sectionSkipped, new StringBuilder().append(activity.skippedSections));
                activity.correctSections = RequestParams.appendInt(activity.sectionCorrect, new StringBuilder().append(activity.correctSections));
                activity.wrongSections = RequestParams.appendInt(activity.sectionWrong, new StringBuilder().append(activity.wrongSections));
                activity.totalQuestions = new StringBuilder().append(activity.totalQuestions).append(String.valueOf(activity.currentQuestions.size())).toString();
            } else {
                activity.sectionNames = new StringBuilder().append(activity.sectionNames).append(",").append(section.name).toString();
                activity.skippedSections = new StringBuilder().append(RequestParams.appendInt(activity.sectionSkipped, new StringBuilder().append(activity.skippedSections).append(","))).toString();
                activity.correctSections = new StringBuilder().append(RequestParams.appendInt(activity.sectionCorrect, new StringBuilder().append(activity.correctSections).append(","))).toString();
                activity.wrongSections = new StringBuilder().append(RequestParams.appendInt(activity.sectionWrong, new StringBuilder().append(activity.wrongSections).append(","))).toString();
                activity.totalQuestions = new StringBuilder().append(activity.totalQuestions).append(",").append(String.valueOf(activity.currentQuestions.size())).toString();
            }
        }

        // A reattempt, marked by the "from" extra, only asks for the rank using userid and
        // exam_id; no answers are sent, and MockResultCallback handles the reply.
        if (activity.getIntent().hasExtra("from") && activity.getIntent().getStringExtra("from").equals("reattempt")){

            // The request map comes from RequestParams.createParams with the progress dialog. The
            // user id is read from preferences and defaults to "0".
            HashMap<String,String> params = RequestParams.createParams(activity.progressDialog);
            SharedPreferences sharedPreferences = activity.context.getSharedPreferences("Shared",MODE_PRIVATE);
            HashMap<String,String> userData = RequestParams.createSessionMap(sharedPreferences);
            userData.put("userid", sharedPreferences.getString("userid", "0"));
            userData.put("name", sharedPreferences.getString("name", ""));
            userData.put("mobile", sharedPreferences.getString("mobile", ""));
            userData.put("email", sharedPreferences.getString("email", ""));
            userData.put("user_avatar", sharedPreferences.getString("user_avatar", ""));
            userData.put("type", sharedPreferences.getString("type", "0"));
            userData.put("start_date", sharedPreferences.getString("start_date", ""));
            userData.put("end_date", sharedPreferences.getString("end_date", ""));
            userData.put("notif_count", sharedPreferences.getString("notif_count", "0"));
            userData.put("discuss_notification", sharedPreferences.getString("discuss_notification", "0"));
            params.put("userid", userData.get("userid"));
            params.put("exam_id", activity.getIntent().getStringExtra("exam_id"));
            new ApiRequester(activity.context, "http://mockexam.example/mobileapp/getMockRank", params,
                    new MockResultCallback(activity)).sendRequest();

        }
        else {
            // On a first attempt the progress dialog shows and the full report is posted.
            activity.progressDialog.show();
            // Collect the answer of every question in every section
            JSONArray questionArray = new JSONArray();
            // One JSON object per question, in section order, holding question_id, user_answer (0
            // to 6) and answer_status (0 to 2).
            for (int i = 0; i < activity.questionSections.size(); i++) {
                activity.currentQuestions = activity.questionSections.get(i).subtopics;
                for (int j = 0; j < activity.currentQuestions.size(); j++) {
                    Question question = activity.currentQuestions.get(j);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("question_id", question.questionId);
                        object.put("user_answer", question.userAnswer);
                        object.put("answer_status", question.answerStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    questionArray.put(object);
                }
            }

            HashMap<String,String> params = new HashMap<>();
            SharedPreferences sharedPreferences = activity.context.getSharedPreferences("Shared",MODE_PRIVATE);
            HashMap<String,String> userData = RequestParams.createSessionMap(sharedPreferences);
            userData.put("userid", sharedPreferences.getString("userid", "0"));
            userData.put("name", sharedPreferences.getString("name", ""));
            userData.put("mobile", sharedPreferences.getString("mobile", ""));
            userData.put("email", sharedPreferences.getString("email", ""));
            userData.put("user_avatar", sharedPreferences.getString("user_avatar", ""));
            userData.put("type", sharedPreferences.getString("type", "0"));
            userData.put("start_date", sharedPreferences.getString("start_date", ""));
            userData.put("end_date", sharedPreferences.getString("end_date", ""));
            userData.put("notif_count", sharedPreferences.getString("notif_count", "0"));
            userData.put("discuss_notification", sharedPreferences.getString("discuss_notification", "0"));
            params.put("userid", userData.get("userid"));
            params.put("exam_id", activity.getIntent().getStringExtra("exam_id"));
            params.put("exam_name", activity.getIntent().getStringExtra("exam_name"));
            params.put("exam_type", activity.getIntent().getStringExtra("exam_type"));
            // The per-section strings built above are sent as they are, so their order matches the
            // section order.
            params.put("exam_section", activity.sectionNames);
            params.put("total_ques", activity.totalQuestions);
            params.put("total_correct_ques", "" + activity.totalCorrect);
            params.put("correct_ques", activity.correctSections);
            params.put("wrong_ques", activity.wrongSections);
            params.put("skip_ques", activity.skippedSections);
            // Both durations are sent in whole seconds.
            params.put("total_time", "" + activity.totalTime / 1000);
            params.put("remain_time", "" + activity.remainingTime / 1000);
            params.put("questionList", questionArray.toString());
            // MockRankCallback receives the server's reply to the report.
            new ApiRequester(activity.context, "http://mockexam.example/mobileapp/saveReportMockNew", params,
                    new MockRankCallback(activity)).sendRequest();


        }
        // Puts back the visible section's list so the on-screen handlers index the right questions
        // again after the loops above.
        activity.currentQuestions = visibleQuestions;
    }

    /**
     * After a failed submit once the time is over (Submit and Back are then off), the time-over
     * dialog is shown again so the mock can still be submitted.
     */
    public static void offerSubmitAgain(MockActivity activity) {
        // Calls onFinish on the timer directly, since saveAndSubmit already cancelled the
        // countdown. While time remains, nothing happens.
        if (activity.leftTimeText.getText().toString().equals("00:00:00")) {
            activity.timer.onFinish();
        }
    }

    /**
     * Packs the submitted results and the rank data into an intent for MockResultActivity.
     */
    public static void openResult(MockActivity activity){
        Intent intent = new Intent(activity,MockResultActivity.class);
        intent.putExtra("questionSectionList", activity.questionSections);
        intent.putExtra("exam_id", activity.getIntent().getStringExtra("exam_id"));
        intent.putExtra("exam_name", activity.getIntent().getStringExtra("exam_name"));
        // The exam date is today's date, formatted day-month-year in the English locale.
        intent.putExtra("exam_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        // exam_time is in milliseconds, while total_time and remain_time are in seconds. Example:
        // a totalTime of 1,800,000 gives "1800000" and "1800".
        intent.putExtra("exam_time", String.valueOf(activity.totalTime));
        intent.putExtra("total_time", "" + activity.totalTime / 1000);
        intent.putExtra("remain_time", "" + activity.remainingTime / 1000);
        intent.putExtra("total_users", activity.totalUsers);
        intent.putExtra("rank", activity.rank);
        intent.putExtra("sec_name", activity.sectionNames);
        intent.putExtra("total_sec", activity.totalQuestions);
        intent.putExtra("skip_sec", activity.skippedSections);
        intent.putExtra("correct_sec", activity.correctSections);
        intent.putExtra("wrong_sec", activity.wrongSections);
        // The exam screen is finished before the result screen starts, so Back from the results
        // does not return to the exam.
        activity.finish();
        activity.startActivity(intent);
    }


}
