/*
 * Runs a timed multiple-choice exam split into sections. onCreate reads a list of Topic sections
 * from the launching Intent, builds one tab per section, shows the first question and wires every
 * control. The listeners share mutable cursor state (sectionIndex, questionIndex,
 * currentSectionQuestions, currentQuestion) and write each answer straight into the Question
 * objects, so answers survive moves between questions and sections. Every submission passes
 * through showSubmitDialog or showTimeOverDialog into submitExam, which stops the timer, tallies
 * the results per section into comma-separated strings and sends them with ApiRequester.
 * openResult then passes those strings and the section list to ExamResultActivity and closes this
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import common.dialog.DialogUtil;

import app.callbacks.ExamCountdownTimer;
import app.callbacks.ExamRankListener;
import app.callbacks.ExamRankResultListener;
import app.content.ExamReviewQuestionsFragment;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;
import app.model.Question;
import app.model.Topic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state is held in public fields. The static submitExam and openResult reach it through
 * the instance passed to them, and the timer and response listeners built here are given the same
 * instance.
 */
public class ExamActivity extends AppCompatActivity {

    /**
     * View references are looked up once in onCreate and reused by every listener that redraws the
     * current question.
     */
    public RelativeLayout rootLayout;
    public TabLayout sectionTabs;
    public WebView questionWebView;
    public WrapContentDraweeView questionImage;
    public RadioGroup optionGroup;
    /**
     * option1 to option4 are always filled. option5 and option6 are hidden whenever the current
     * question's text for them is an empty string.
     */
    public AppCompatRadioButton option1, option2, option3, option4, option5, option6;
    public AppCompatTextView showInstructionText;
    public WebView instructionWebView;
    public AppCompatImageView bookmarkImage;
    public AppCompatTextView markReviewText, clearSectionText;
    public AppCompatTextView questionNumberText, leftTimeText;
    public AppCompatTextView submitText;
    public AppCompatImageView previousButton, nextButton, overviewButton;
    public AppCompatTextView nextSectionText;
    public AppCompatTextView quesNoText;

    public Context context;
    public ProgressDialog progressDialog;
    public Notifier sessionStore;
    public BookmarkDb bookmarkStore;
    /**
     * Comma-joined per-section values in tab order. Each submitExam call rebuilds them from
     * scratch, and openResult forwards them; for two sections they look like "A,B" and "3,2".
     */
    public String sectionNames = "", skippedList = "", correctList = "", wrongList = "", totalQuestions = "";

    /**
     * Sections in tab order. Each Topic's subtopics list holds that section's Question objects,
     * and those objects also carry the user's answer state.
     */
    public ArrayList<Topic> questionSections;
    public ArrayList<Question> currentSectionQuestions;
    /**
     * sectionIndex follows the selected tab. questionIndex is a 0-based position inside
     * currentSectionQuestions and must stay below sectionSize.
     */
    public int sectionIndex, questionIndex;
    public Question currentQuestion;

    /**
     * Cached size of currentSectionQuestions, refreshed whenever the section changes; the
     * navigation rules and the "n/size" labels depend on it.
     */
    public int sectionSize;
    /**
     * Counters that submitExam resets for each section; totalCorrect sums the correct answers over
     * all sections.
     */
    public int sectionSkipped, sectionCorrect, sectionWrong, totalCorrect;

    /**
     * Both times are in milliseconds. totalTime is the Intent's "total_time" seconds multiplied by
     * 1000, and both values are divided by 1000 again before being sent or forwarded.
     */
    public CountDownTimer countDownTimer = null;
    public long remainTime = 0, totalTime = 0;
    public AlertDialog submitDialog, timeOverDialog;

    /**
     * True while the instruction WebView is hidden. Every change of question forces it back to
     * true, so each question opens with its instructions collapsed.
     */
    public boolean instructionHidden = true;

    /**
     * HTML wrapper that scales embedded images to the WebView width; the question HTML is placed
     * between this head and htmlFooter.
     */
    public String questionHtmlHead = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String instructionHtmlHead = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String htmlFooter = "</body></html>";

    /**
     * Read in this class only by openResult, which forwards them as "rank" and "total_users".
     */
    public String rank, totalUsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);

        // The banner ad is requested once, when the activity is created, with a default AdRequest.
        AdView adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // context points at this activity and is reused for dialogs, shared preferences and
        // ApiRequester calls.
        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        // One BookmarkDb instance, built on this context, serves every bookmark toggle during the
        // exam.
        sessionStore = new Notifier();
        bookmarkStore = new BookmarkDb(context);

        rootLayout = findViewById(R.id.rlRoot);
        sectionTabs = findViewById(R.id.tabSections);
        questionWebView = findViewById(R.id.txtQuestion);
        questionImage = findViewById(R.id.imgQuestion);
        optionGroup = findViewById(R.id.rgOptions);
        option1 = findViewById(R.id.rbOption1);
        option2 = findViewById(R.id.rbOption2);
        option3 = findViewById(R.id.rbOption3);
        option4 = findViewById(R.id.rbOption4);
        option5 = findViewById(R.id.rbOption5);
        option6 = findViewById(R.id.rbOption6);
        showInstructionText = findViewById(R.id.txtShowInstruction);
        instructionWebView = findViewById(R.id.txtInstruction);
        bookmarkImage = findViewById(R.id.imgBookmark);
        markReviewText = findViewById(R.id.txtMarkReview);
        clearSectionText = findViewById(R.id.txtClearSection);
        questionNumberText = findViewById(R.id.txtQuestionNumber);
        leftTimeText = findViewById(R.id.txtLeftTime);
        submitText = findViewById(R.id.txtSubmit);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        overviewButton = findViewById(R.id.imgView);
        nextSectionText = findViewById(R.id.txtNextSection);
        quesNoText = findViewById(R.id.quesNo);

        // The launching Intent must carry a serialized list of Topic under "questionSectionList".
        // The code below reads element 0, so the list needs at least one section, and that section
        // needs at least one question.
        questionSections = (ArrayList) getIntent().getSerializableExtra("questionSectionList");

        sectionIndex = 0;
        // Tabs are added before the selection listener is registered, so adding them does not call
        // onTabSelected; section 0 is therefore drawn by hand below.
        for (int i = 0; i < questionSections.size(); i++) {
            Topic section = questionSections.get(i);
            TabLayout tabLayout = sectionTabs;
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(section.name);
            tabLayout.addTab(tab);
        }

        // The screen starts on section 0. sectionSize must be refreshed together with
        // currentSectionQuestions, because navigation depends on both.
        currentSectionQuestions = questionSections.get(0).subtopics;
        sectionSize = currentSectionQuestions.size();
        // A one-question section has nothing to move forward to, so the next arrow is hidden. The
        // next-section link takes its place only when later sections exist.
        if (sectionSize == 1) {
            nextButton.setVisibility(View.GONE);
            nextSectionText.setVisibility(questionSections.size() > 1 ? View.VISIBLE : View.GONE);
        }
        questionIndex = 0;
        currentQuestion = currentSectionQuestions.get(questionIndex);

        // Both labels show the 1-based position over the section size; questionIndex 0 in a
        // 12-question section gives "1/12".
        AppCompatTextView textView = questionNumberText;
        StringBuilder answer = new StringBuilder();
        answer.append(questionIndex + 1).append("/").append(sectionSize);
        textView.setText(answer.toString());

        AppCompatTextView textView2 = quesNoText;
        StringBuilder answer2 = new StringBuilder();
        answer2.append(questionIndex + 1).append("/").append(sectionSize);
        textView2.setText(answer2.toString());

        // marked and bookmarked are 0/1 flags on the Question, and any nonzero value shows the set
        // state.
        markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
        bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

        // The question HTML is wrapped in questionHtmlHead and htmlFooter and loaded with a null
        // base URL.
        questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

        // The instruction panel starts collapsed, with a label that matches instructionHidden.
        instructionWebView.setVisibility(View.GONE);
        instructionHidden = true;
        showInstructionText.setText("Show Instruction");

        // An empty instructionHtml means the question has no instructions, so the toggle is
        // hidden. This field, imageUrl, option5 and option6 must be non-null because equals is
        // called on them.
        if (currentQuestion.instructionHtml.equals("")) {
            showInstructionText.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
            showInstructionText.setVisibility(View.VISIBLE);
        }

        // imageUrl is a path appended to a fixed host prefix; an empty string hides the image view
        // instead.
        if (!currentQuestion.imageUrl.equals("")) {
            WrapContentDraweeView wrapContentDraweeView = questionImage;
            wrapContentDraweeView.setImageURI("http://exam-api.example/" + currentQuestion.imageUrl);
            questionImage.setVisibility(View.VISIBLE);
        } else {
            questionImage.setVisibility(View.GONE);
        }

        option1.setText(currentQuestion.option1);
        option2.setText(currentQuestion.option2);
        option3.setText(currentQuestion.option3);
        option4.setText(currentQuestion.option4);

        // Questions may have four, five or six options. An empty option text hides its radio
        // button, so that button cannot be checked.
        if (currentQuestion.option5.equals("")) {
            option5.setVisibility(View.GONE);
        } else {
            option5.setText(currentQuestion.option5);
            option5.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.option6.equals("")) {
            option6.setVisibility(View.GONE);
        } else {
            option6.setText(currentQuestion.option6);
            option6.setVisibility(View.VISIBLE);
        }

        // The root layout is revealed only after the first question has been filled in.
        rootLayout.setVisibility(View.VISIBLE);

        // "total_time" arrives in seconds and is stored in milliseconds. If the extra is missing
        // the value is 0, which gives a zero-length countdown.
        totalTime = getIntent().getLongExtra("total_time", 0) * 1000;

        // The timer is given this activity and ticks every 1000 ms. onDestroy and submitExam
        // cancel it through countDownTimer.
        countDownTimer = new ExamCountdownTimer(this, totalTime, 1000);
        countDownTimer.start();

        TabLayout tabLayout2 = sectionTabs;
        // Only onTabSelected acts. Reselecting the current tab does nothing, so a section is
        // reloaded only when a different tab is chosen.
        TabLayout.OnTabSelectedListener sectionListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // sectionIndex is set first because the single-question check below compares it
                // with the index of the last section.
                sectionIndex = tab.getPosition();
                // A new section always opens at its first question. So previous is hidden and next
                // is shown before the single-question case may override them.
                previousButton.setVisibility(View.GONE);
                nextSectionText.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);

                // Only the pass whose index equals the tab position does any work, so the loop has
                // the same effect as loading questionSections.get(position).
                for (int i = 0; i < questionSections.size(); i++) {
                    if (tab.getPosition() == i) {
                        Topic section = questionSections.get(i);
                        currentSectionQuestions = section.subtopics;
                        sectionSize = currentSectionQuestions.size();
                        if (sectionSize == 1) {
                            nextButton.setVisibility(View.GONE);
                            // In a one-question section the next-section link appears unless this
                            // is the last tab; with three sections, tab 2 shows neither the arrow
                            // nor the link.
                            nextSectionText.setVisibility(sectionIndex != questionSections.size() - 1 ? View.VISIBLE : View.GONE);
                        }
                        questionIndex = 0;
                        currentQuestion = currentSectionQuestions.get(questionIndex);

                        AppCompatTextView textView = questionNumberText;
                        StringBuilder answer = new StringBuilder();
                        answer.append(questionIndex + 1).append("/").append(sectionSize);
                        textView.setText(answer.toString());

                        AppCompatTextView textView2 = quesNoText;
                        StringBuilder answer2 = new StringBuilder();
                        answer2.append(questionIndex + 1).append("/").append(sectionSize);
                        textView2.setText(answer2.toString());

                        markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                        bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                        // The question view, instructions, image and options are redrawn in the
                        // same order as in onCreate and in the arrow handlers.
                        questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                        instructionHidden = true;
                        showInstructionText.setText("Show Instruction");
                        instructionWebView.setVisibility(View.GONE);

                        if (currentQuestion.instructionHtml.equals("")) {
                            showInstructionText.setVisibility(View.GONE);
                        } else {
                            instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                            showInstructionText.setVisibility(View.VISIBLE);
                        }

                        if (!currentQuestion.imageUrl.equals("")) {
                            WrapContentDraweeView wrapContentDraweeView = questionImage;
                            wrapContentDraweeView.setImageURI("http://exam-api.example/" + currentQuestion.imageUrl);
                            questionImage.setVisibility(View.VISIBLE);
                        } else {
                            questionImage.setVisibility(View.GONE);
                        }

                        option1.setText(currentQuestion.option1);
                        option2.setText(currentQuestion.option2);
                        option3.setText(currentQuestion.option3);
                        option4.setText(currentQuestion.option4);

                        if (currentQuestion.option5.equals("")) {
                            option5.setVisibility(View.GONE);
                        } else {
                            option5.setText(currentQuestion.option5);
                            option5.setVisibility(View.VISIBLE);
                        }

                        if (currentQuestion.option6.equals("")) {
                            option6.setVisibility(View.GONE);
                        } else {
                            option6.setText(currentQuestion.option6);
                            option6.setVisibility(View.VISIBLE);
                        }

                        // The checked state is restored only after questionIndex and
                        // currentQuestion point at the new question. check and clearCheck call the
                        // option listener, which writes into
                        // currentSectionQuestions.get(questionIndex). In the other order, the
                        // answer would be written into the wrong question.
                        if (currentQuestion.selectedOptionId == -1) {
                            optionGroup.clearCheck();
                        } else {
                            optionGroup.check(currentQuestion.selectedOptionId);
                        }
                    }
                }
            }
        };
        // The listener is registered after the tabs exist, so it handles user taps and the
        // programmatic select() from the next-section link.
        tabLayout2.addOnTabSelectedListener(sectionListener);

        // answerStatus: 0 = skipped, 1 = correct, 2 = wrong
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A clearCheck, from navigation or from the clear control, arrives here with -1.
                // It resets the question to unanswered: status 0, no selected id and userAnswer 0.
                if (checkedId == -1) {
                    currentQuestion = currentSectionQuestions.get(questionIndex);
                    currentQuestion.answerStatus = 0;
                    currentQuestion.selectedOptionId = -1;
                    currentQuestion.userAnswer = 0;
                    return;
                }
                // Map the checked radio button to its 1-based option number
                int answerValue = 0;
                // The button ids are fixed layout ids. Any other id leaves answerValue at 0, which
                // cannot match a valid answer and so counts as wrong.
                if (checkedId == R.id.rbOption1) {
                    answerValue = 1;
                } else if (checkedId == R.id.rbOption2) {
                    answerValue = 2;
                } else if (checkedId == R.id.rbOption3) {
                    answerValue = 3;
                } else if (checkedId == R.id.rbOption4) {
                    answerValue = 4;
                } else if (checkedId == R.id.rbOption5) {
                    answerValue = 5;
                } else if (checkedId == R.id.rbOption6) {
                    answerValue = 6;
                }
                // The stored answer is a numeric string compared with the 1-based option number.
                // With answer "3", checking the third button gives status 1 and any other button
                // gives 2. parseInt throws NumberFormatException if the string is not an integer.
                if (answerValue == Integer.parseInt(currentQuestion.answer)) {
                    currentQuestion = currentSectionQuestions.get(questionIndex);
                    currentQuestion.answerStatus = 1;
                } else {
                    currentQuestion = currentSectionQuestions.get(questionIndex);
                    currentQuestion.answerStatus = 2;
                }
                // The view id is kept so navigation can check the same button again later.
                // userAnswer is the value submitExam sends as "user_answer".
                currentQuestion.selectedOptionId = checkedId;
                currentQuestion.userAnswer = answerValue;
            }
        });

        // Moving forward relies on the next arrow being visible only while questionIndex + 1 <
        // sectionSize; the visibility rules here and in the tab listener keep that true.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The test looks at the question about to be shown. With sectionSize 3 and
                // questionIndex 1, the next index 2 is the last one, so the arrow hides and the
                // next-section link shows unless this is the final section.
                if (questionIndex + 1 == sectionSize - 1) {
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
                // After any forward move there is at least one earlier question, so previous is
                // always shown.
                previousButton.setVisibility(View.VISIBLE);
                questionIndex = questionIndex + 1;
                // The cursor moves before any redraw, so every line below reads the new question.
                currentQuestion = currentSectionQuestions.get(questionIndex);

                AppCompatTextView textView = questionNumberText;
                StringBuilder answer = new StringBuilder();
                answer.append(questionIndex + 1).append("/").append(sectionSize);
                textView.setText(answer.toString());

                AppCompatTextView textView2 = quesNoText;
                StringBuilder answer2 = new StringBuilder();
                answer2.append(questionIndex + 1).append("/").append(sectionSize);
                textView2.setText(answer2.toString());

                markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                instructionHidden = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);

                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }

                if (!currentQuestion.imageUrl.equals("")) {
                    WrapContentDraweeView wrapContentDraweeView = questionImage;
                    wrapContentDraweeView.setImageURI("http://exam-api.example/" + currentQuestion.imageUrl);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }

                option1.setText(currentQuestion.option1);
                option2.setText(currentQuestion.option2);
                option3.setText(currentQuestion.option3);
                option4.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    option5.setVisibility(View.GONE);
                } else {
                    option5.setText(currentQuestion.option5);
                    option5.setVisibility(View.VISIBLE);
                }

                if (currentQuestion.option6.equals("")) {
                    option6.setVisibility(View.GONE);
                } else {
                    option6.setText(currentQuestion.option6);
                    option6.setVisibility(View.VISIBLE);
                }

                // As in the tab listener, the check is restored only after currentQuestion has
                // moved, so the listener updates the question now on screen.
                if (currentQuestion.selectedOptionId == -1) {
                    optionGroup.clearCheck();
                } else {
                    optionGroup.check(currentQuestion.selectedOptionId);
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous is hidden when the move lands on index 0. From questionIndex 1 the new
                // index is 0, so the arrow disappears.
                if (questionIndex - 1 == 0) {
                    previousButton.setVisibility(View.GONE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }
                // Stepping back always leaves a later question, so next is shown and the
                // next-section link is hidden.
                nextButton.setVisibility(View.VISIBLE);
                nextSectionText.setVisibility(View.GONE);
                questionIndex = questionIndex - 1;
                currentQuestion = currentSectionQuestions.get(questionIndex);

                AppCompatTextView textView = questionNumberText;
                StringBuilder answer = new StringBuilder();
                answer.append(questionIndex + 1).append("/").append(sectionSize);
                textView.setText(answer.toString());

                AppCompatTextView textView2 = quesNoText;
                StringBuilder answer2 = new StringBuilder();
                answer2.append(questionIndex + 1).append("/").append(sectionSize);
                textView2.setText(answer2.toString());

                markReviewText.setText(currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                bookmarkImage.setImageDrawable(currentQuestion.bookmarked == 0 ? getResources().getDrawable(R.drawable.ic_unbookmark) : getResources().getDrawable(R.drawable.ic_bookmark));

                questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                instructionHidden = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);

                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }

                if (!currentQuestion.imageUrl.equals("")) {
                    WrapContentDraweeView wrapContentDraweeView = questionImage;
                    wrapContentDraweeView.setImageURI("http://exam-api.example/" + currentQuestion.imageUrl);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }

                option1.setText(currentQuestion.option1);
                option2.setText(currentQuestion.option2);
                option3.setText(currentQuestion.option3);
                option4.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    option5.setVisibility(View.GONE);
                } else {
                    option5.setText(currentQuestion.option5);
                    option5.setVisibility(View.VISIBLE);
                }

                if (currentQuestion.option6.equals("")) {
                    option6.setVisibility(View.GONE);
                } else {
                    option6.setText(currentQuestion.option6);
                    option6.setVisibility(View.VISIBLE);
                }

                // The restore happens after the cursor update, for the same reason as in the
                // forward handler.
                if (currentQuestion.selectedOptionId == -1) {
                    optionGroup.clearCheck();
                } else {
                    optionGroup.check(currentQuestion.selectedOptionId);
                }
            }
        });

        clearSectionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the check sends -1 through the option listener, which resets
                // answerStatus and userAnswer. The assignment below repeats the selectedOptionId
                // part of that reset.
                currentQuestion = currentSectionQuestions.get(questionIndex);
                optionGroup.clearCheck();
                currentQuestion.selectedOptionId = -1;
            }
        });

        markReviewText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentQuestion = currentSectionQuestions.get(questionIndex);
                // Toggles the review flag between 0 and 1 and updates the label. The flag lives
                // only on the Question object and is shown again when the user navigates back to
                // the question.
                if (currentQuestion.marked == 0) {
                    currentQuestion.marked = 1;
                    markReviewText.setText("Marked");
                    return;
                }
                currentQuestion.marked = 0;
                markReviewText.setText("Mark For Review");
            }
        });

        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentQuestion = currentSectionQuestions.get(questionIndex);
                if (currentQuestion.bookmarked == 0) {
                    // BookmarkDb entries are keyed by the question id together with the constant
                    // "4", and removal uses the same pair. The in-memory flag is updated alongside
                    // the stored entry so the icon stays correct on later visits.
                    bookmarkStore.addBookmark(currentQuestion.questionId, "4");
                    currentQuestion.bookmarked = 1;
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                    return;
                }
                bookmarkStore.removeBookmark(currentQuestion.questionId, "4");
                currentQuestion.bookmarked = 0;
                bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));
            }
        });

        overviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Number of questions in all sections before the selected one
                int previousQuestionsCount = 0;
                // Sums Topic.count, not the subtopics size, for every tab before the selected one.
                // With counts 10 and 15 ahead of tab 2, the offset is 25.
                for (int i = sectionTabs.getSelectedTabPosition() - 1; i >= 0; i--) {
                    previousQuestionsCount += questionSections.get(i).count;
                }
                // The fragment receives that offset, the current section size and the live
                // question list, so it sees the same Question objects the listeners change.
                ExamReviewQuestionsFragment fragment = ExamReviewQuestionsFragment.newInstance(previousQuestionsCount, sectionSize, currentSectionQuestions);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                // The fragment is added on top of android.R.id.content without a back-stack entry.
                fragmentTransaction.add(android.R.id.content, fragment);
                fragmentTransaction.commit();
            }
        });

        showInstructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8 and 0 are the values of View.GONE and View.VISIBLE. Each branch flips
                // instructionHidden and sets the matching label, and the chosen visibility is
                // applied once at the end.
                String str = "Hide Instruction";
                WebView webView;
                int i = 8;
                if (instructionHidden) {
                    instructionHidden = false;
                    showInstructionText.setText(str);
                    webView = instructionWebView;
                    i = 0;
                } else {
                    instructionHidden = true;
                    str = "Show Instruction";
                    showInstructionText.setText(str);
                    webView = instructionWebView;
                }
                webView.setVisibility(i);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting is refused once the time label reads "00:00:00". At that point
                // showTimeOverDialog is the only path left in this class that leads to submitExam.
                if (!leftTimeText.getText().equals("00:00:00")) {
                    showSubmitDialog();
                }
            }
        });

        nextSectionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TabLayout tabLayout = sectionTabs;
                // This link is visible only when sectionIndex is not the last tab, so a next tab
                // exists. Selecting it runs onTabSelected, which loads that section.
                TabLayout.Tab nextTab = tabLayout.getTabAt(sectionIndex + 1);
                nextTab.select();
            }
        });
    }

    /**
     * Starts a fresh countdown from the full totalTime, not from remainTime, and replaces the
     * object held in countDownTimer.
     */
    public void startTimer() {
        countDownTimer = new ExamCountdownTimer(this, totalTime, 1000);
        countDownTimer.start();
    }

    /**
     * A cancelable confirmation. Submit closes the dialog and calls submitExam; Cancel only closes
     * it, leaving the exam and the timer running.
     */
    public final void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage("Are you sure want to submit?");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                submitExam(ExamActivity.this);
            }
        };
        builder.setPositiveButton("Submit", onClickListener);
        DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        };
        builder.setNegativeButton("Cancel", onClickListener2);
        // The dialog is kept in submitDialog after it is shown.
        submitDialog = builder.create();
        submitDialog.show();
    }

    /**
     * This dialog cannot be cancelled and has only a Submit button, so once it is shown the user
     * can only submit.
     */
    public final void showTimeOverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Exam time over");
        builder.setMessage("Please submit exam and get result.");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                submitExam(ExamActivity.this);
            }
        };
        builder.setPositiveButton("Submit", onClickListener);
        timeOverDialog = builder.create();
        timeOverDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it gets the same submit
        // confirmation as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // the countdown would otherwise go on and show its time-over dialog on a dead screen
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back never closes the exam directly. It asks for
        // submission, or does nothing once the time label shows zero.
        if (!leftTimeText.getText().equals("00:00:00")) {
            showSubmitDialog();
        }
    }

    // Collects comma-separated per-section counts and sends the exam report (or fetches the rank on a reattempt)
    public static void submitExam(ExamActivity examActivity) {
        // The countdown is stopped before results are gathered; the null check allows the call
        // even when no timer was created.
        CountDownTimer countDownTimer = examActivity.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // All totals and joined strings are cleared, so a repeated call rebuilds them instead of
        // appending to earlier results.
        examActivity.totalCorrect = 0;
        examActivity.sectionNames = examActivity.skippedList = examActivity.correctList = examActivity.wrongList = examActivity.totalQuestions = "";
        // The loops below reuse currentSectionQuestions as a working variable, so the list on
        // screen is saved here and put back at the end.
        ArrayList<Question> visibleQuestions = examActivity.currentSectionQuestions;
        for (int i = 0; i < examActivity.questionSections.size(); i++) {
            examActivity.sectionSkipped = 0;
            examActivity.sectionCorrect = 0;
            examActivity.sectionWrong = 0;
            Topic section = examActivity.questionSections.get(i);
            // Each pass points currentSectionQuestions at the section being counted, so the size
            // appended to totalQuestions belongs to that section.
            examActivity.currentSectionQuestions = section.subtopics;
            Iterator it = examActivity.currentSectionQuestions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Question question = (Question) it.next();
                // Statuses other than 0, 1 and 2 are counted in none of the tallies.
                int i2 = question.answerStatus;
                if (i2 == 0) {
                    examActivity.sectionSkipped++;
                }
                if (i2 == 1) {
                    examActivity.totalCorrect++;
                    examActivity.sectionCorrect++;
                }
                if (i2 == 2) {
                    examActivity.sectionWrong++;
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append(examActivity.sectionNames);
            // Only the first section is appended without a leading comma. Example: section A has 3
            // questions (1 correct, 1 wrong, 1 skipped) and section B has 2 correct. The results
            // are sectionNames "A,B", correctList "1,2", wrongList "1,0", skippedList "1,0",
            // totalQuestions "3,2" and totalCorrect 3.
            if (i == 0) {
                sb.append(section.name);
                examActivity.sectionNames = sb.toString();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(examActivity.skippedList);
                sb2.append(examActivity.sectionSkipped);
                examActivity.skippedList = sb2.toString();
                StringBuilder sb3 = new StringBuilder();
                sb3.append(examActivity.correctList);
                sb3.append(examActivity.sectionCorrect);
                examActivity.correctList = sb3.toString();
                StringBuilder sb4 = new StringBuilder();
                sb4.append(examActivity.wrongList);
                sb4.append(examActivity.sectionWrong);
                examActivity.wrongList = sb4.toString();
                StringBuilder sb5 = new StringBuilder();
                sb5.append(examActivity.totalQuestions);
                sb5.append(String.valueOf(examActivity.currentSectionQuestions.size()));
                examActivity.totalQuestions = sb5.toString();
            } else {
                sb.append(",");
                sb.append(section.name);
                examActivity.sectionNames = sb.toString();
                StringBuilder sb6 = new StringBuilder();
                sb6.append(examActivity.skippedList);
                sb6.append(",");
                sb6.append(examActivity.sectionSkipped);
                examActivity.skippedList = sb6.toString();
                StringBuilder sb7 = new StringBuilder();
                sb7.append(examActivity.correctList);
                sb7.append(",");
                sb7.append(examActivity.sectionCorrect);
                examActivity.correctList = sb7.toString();
                StringBuilder sb8 = new StringBuilder();
                sb8.append(examActivity.wrongList);
                sb8.append(",");
                sb8.append(examActivity.sectionWrong);
                examActivity.wrongList = sb8.toString();
                StringBuilder sb9 = new StringBuilder();
                sb9.append(examActivity.totalQuestions);
                sb9.append(",");
                sb9.append(String.valueOf(examActivity.currentSectionQuestions.size()));
                examActivity.totalQuestions = sb9.toString();
            }
        }
        // When "from" equals "reattempt", no answers are uploaded. Only userid and exam_id go to
        // getExamRank, and ExamRankResultListener handles the reply. The per-section strings are
        // still built above, so openResult has them either way.
        if (examActivity.getIntent().hasExtra("from") && examActivity.getIntent().getStringExtra("from").equals("reattempt")) {
            // The progress dialog is shown here and is not dismissed anywhere in this class.
            examActivity.progressDialog.show();
            HashMap hashMap = new HashMap();
            // Profile values are read from the "Shared" preferences in private mode (0), and a
            // missing userid defaults to "0". Only userid is taken from this map for the request.
            SharedPreferences sharedPreferences = examActivity.context.getSharedPreferences("Shared", 0);
            HashMap linkedHashMap = new HashMap();
            linkedHashMap.put("userid", sharedPreferences.getString("userid", "0"));
            linkedHashMap.put("name", sharedPreferences.getString("name", ""));
            linkedHashMap.put("mobile", sharedPreferences.getString("mobile", ""));
            linkedHashMap.put("email", sharedPreferences.getString("email", ""));
            linkedHashMap.put("user_avatar", sharedPreferences.getString("user_avatar", ""));
            linkedHashMap.put("type", sharedPreferences.getString("type", "0"));
            linkedHashMap.put("start_date", sharedPreferences.getString("start_date", ""));
            linkedHashMap.put("end_date", sharedPreferences.getString("end_date", ""));
            linkedHashMap.put("notif_count", sharedPreferences.getString("notif_count", "0"));
            linkedHashMap.put("discuss_notification", sharedPreferences.getString("discuss_notification", "0"));
            hashMap.put("userid", linkedHashMap.get("userid"));
            hashMap.put("exam_id", examActivity.getIntent().getStringExtra("exam_id"));
            Context context = examActivity.context;
            new ApiRequester(context, "http://exam-api.example/mobileapp/getExamRank", hashMap, new ExamRankResultListener(examActivity)).sendRequest();
        } else {
            examActivity.progressDialog.show();
            // Builds one JSON object per question across all sections in tab order. Each holds the
            // question id, the 1-based userAnswer (0 when unanswered) and answerStatus.
            JSONArray jSONArray = new JSONArray();
            for (int i3 = 0; i3 < examActivity.questionSections.size(); i3++) {
                examActivity.currentSectionQuestions = examActivity.questionSections.get(i3).subtopics;
                int i4 = 0;
                while (i4 < examActivity.currentSectionQuestions.size()) {
                    Question question2 = examActivity.currentSectionQuestions.get(i4);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("question_id", question2.questionId);
                        jSONObject.put("user_answer", question2.userAnswer);
                        jSONObject.put("answer_status", question2.answerStatus);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jSONArray.put(jSONObject);
                    i4++;
                }
            }
            // Form fields for saveReportExamNew. The comma-joined strings line up entry by entry
            // with exam_section.
            HashMap hashMap2 = new HashMap();
            SharedPreferences sharedPreferences2 = examActivity.context.getSharedPreferences("Shared", 0);
            HashMap linkedHashMap2 = new HashMap();
            linkedHashMap2.put("userid", sharedPreferences2.getString("userid", "0"));
            linkedHashMap2.put("name", sharedPreferences2.getString("name", ""));
            linkedHashMap2.put("mobile", sharedPreferences2.getString("mobile", ""));
            linkedHashMap2.put("email", sharedPreferences2.getString("email", ""));
            linkedHashMap2.put("user_avatar", sharedPreferences2.getString("user_avatar", ""));
            linkedHashMap2.put("type", sharedPreferences2.getString("type", "0"));
            linkedHashMap2.put("start_date", sharedPreferences2.getString("start_date", ""));
            linkedHashMap2.put("end_date", sharedPreferences2.getString("end_date", ""));
            linkedHashMap2.put("notif_count", sharedPreferences2.getString("notif_count", "0"));
            linkedHashMap2.put("discuss_notification", sharedPreferences2.getString("discuss_notification", "0"));
            hashMap2.put("userid", linkedHashMap2.get("userid"));
            hashMap2.put("exam_id", examActivity.getIntent().getStringExtra("exam_id"));
            hashMap2.put("exam_name", examActivity.getIntent().getStringExtra("exam_name"));
            hashMap2.put("exam_type", examActivity.getIntent().getStringExtra("exam_type"));
            hashMap2.put("exam_section", examActivity.sectionNames);
            hashMap2.put("total_ques", examActivity.totalQuestions);
            hashMap2.put("total_correct_ques", String.valueOf(examActivity.totalCorrect));
            hashMap2.put("correct_ques", examActivity.correctList);
            hashMap2.put("wrong_ques", examActivity.wrongList);
            hashMap2.put("skip_ques", examActivity.skippedList);
            // Milliseconds are sent as whole seconds, so a 5,400,000 ms exam goes out as "5400".
            // This class only initializes remainTime, so the value reported is whatever the field
            // holds at submission.
            hashMap2.put("total_time", String.valueOf(examActivity.totalTime / 1000));
            hashMap2.put("remain_time", String.valueOf(examActivity.remainTime / 1000));
            hashMap2.put("questionList", jSONArray.toString());
            Context context2 = examActivity.context;
            // ExamRankListener is given this activity and handles the server response.
            new ApiRequester(context2, "http://exam-api.example/mobileapp/saveReportExamNew", hashMap2, new ExamRankListener(examActivity)).sendRequest();
        }
        // The saved list is restored so the listeners point at the on-screen section again if the
        // exam continues, for example when the dialog flow is left open.
        examActivity.currentSectionQuestions = visibleQuestions;
    }

    /**
     * Depends on the results that submitExam builds, so it must run after submitExam. rank and
     * totalUsers are whatever values those fields hold at that time.
     */
    public static void openResult(ExamActivity examActivity) {
        Intent intent = new Intent(examActivity, ExamResultActivity.class);
        // The full section list is passed on, including the answer state stored on each Question.
        intent.putExtra("questionSectionList", examActivity.questionSections);
        intent.putExtra("exam_id", examActivity.getIntent().getStringExtra("exam_id"));
        intent.putExtra("exam_name", examActivity.getIntent().getStringExtra("exam_name"));
        // The exam date is today's date in the dd-MM-yyyy pattern, formatted with an English
        // locale so digits and separators do not depend on the device language.
        intent.putExtra("exam_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        // exam_time carries milliseconds, while total_time and remain_time carry seconds.
        intent.putExtra("exam_time", String.valueOf(examActivity.totalTime));
        intent.putExtra("total_time", String.valueOf(examActivity.totalTime / 1000));
        intent.putExtra("remain_time", String.valueOf(examActivity.remainTime / 1000));
        intent.putExtra("total_users", examActivity.totalUsers);
        intent.putExtra("rank", examActivity.rank);
        intent.putExtra("sec_name", examActivity.sectionNames);
        intent.putExtra("total_sec", examActivity.totalQuestions);
        intent.putExtra("correct_sec", examActivity.correctList);
        intent.putExtra("wrong_sec", examActivity.wrongList);
        intent.putExtra("skip_sec", examActivity.skippedList);
        // finish removes this exam from the back stack, so Back on the result screen does not
        // return to it. The start request made right after still goes through, because finishing
        // only completes after this method returns.
        examActivity.finish();
        examActivity.startActivity(intent);
    }
}
