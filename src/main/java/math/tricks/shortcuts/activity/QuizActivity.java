/*
 * Runs a timed multiple-choice quiz. It takes a serializable list of Question objects and a time
 * limit from the launching Intent, shows one question at a time in WebViews and radio buttons, and
 * writes each answer straight into the shared Question objects. The next and previous handlers
 * rebuild every view from the question at currentIndex. The radio listener turns the checked
 * button into userAnswer and an answerStatus of 0 for unattempted, 1 for correct or 2 for wrong.
 * submitQuiz stops the timer, tallies those statuses into the three totals and sends a request to
 * the server; openResult hands the same totals to QuizResultActivity, so it is only meaningful
 * after submitQuiz has counted them.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.dialog.DialogUtil;

import app.callbacks.QuizRankResponse;
import app.callbacks.QuizRankSnackResponse;
import app.callbacks.QuizTimer;
import app.content.QuizReviewQuestionsFragment;
import app.model.Question;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;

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
 * Almost every field is public, and the activity object itself is handed to QuizTimer, the rank
 * response classes and the static submitQuiz and openResult methods. Those callers can therefore
 * read and change quiz state directly instead of going through methods.
 */
public class QuizActivity extends AppCompatActivity {

    /**
     * Index of the first question; onCreate always shows questions.get(0), which must match this.
     */
    public static final int startIndex = 0;
    /**
     * Zero-based position in questions. Every handler reads questions.get(currentIndex), so it
     * must stay within 0..questionCount-1; hiding the next and previous buttons at the ends is the
     * only thing that keeps it there.
     */
    public int currentIndex = startIndex;
    public Context context;
    public RelativeLayout rootLayout;
    public WebView questionWebView;
    public WrapContentDraweeView questionImage;
    public RadioGroup optionsGroup;
    public AppCompatRadioButton option1Button, option2Button, option3Button, option4Button, option5Button, option6Button;
    public AppCompatTextView showInstructionText;
    public WebView instructionWebView;
    public AppCompatImageView bookmarkImage;
    public AppCompatTextView markReviewText, clearSectionText;
    public AppCompatTextView questionNumberText;
    public AppCompatTextView leftTimeText;
    public AppCompatTextView submitText;
    public AppCompatImageView previousButton;
    public AppCompatImageView nextButton;
    public AppCompatImageView paletteImage;
    public AppCompatTextView quesNoText;

    /**
     * The same list is mutated in place as the user answers, shown in the palette fragment,
     * serialized into the report and passed to the result screen, so all of them see the current
     * answers.
     */
    public ArrayList<Question> questions;
    public Question currentQuestion;
    public int questionCount;

    /**
     * Only meaningful after submitQuiz, which zeroes and recounts them from answerStatus; before
     * that they hold 0 or the previous tally.
     */
    public int totalCorrect, totalUnattempt, totalWrong;
    public Notifier helper;
    public BookmarkDb bookmarkStore;

    public ProgressDialog progressDialog;
    /**
     * Set in onCreate and cancelled in onDestroy and in submitQuiz.
     */
    public CountDownTimer timer = null;
    /**
     * Read at submit time and divided by 1000, so it is treated as milliseconds like totalTime;
     * this class never assigns it beyond its initial 0.
     */
    public long remainingTime = 0;
    /**
     * Milliseconds: the seconds extra from the Intent multiplied by 1000.
     */
    public long totalTime = 0;

    public AlertDialog timeOverDialog, submitDialog;

    public AdView adView;

    /**
     * True while the instruction WebView is hidden. Every question change resets it to true, so
     * instructions always start collapsed.
     */
    public boolean instructionLabelCollapsed = true;

    //WebView Style
    public String questionHtmlHead = "<html><head>"
            + "<style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}"
            + "body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}"
            + "</style></head><body>";
    /**
     * Same CSS as the question header, kept as a separate field so instruction styling can change
     * on its own.
     */
    public String instructionHtmlHead = "<html><head>"
            + "<style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}"
            + "body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}"
            + "</style></head><body>";
    public String htmlFooter = "</body></html>";
    /**
     * Passed to the result screen as they stand; nothing in this class assigns rank or totalUsers.
     */
    public String rank;
    public String totalUsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All findViewById calls below depend on this layout being set first.
        setContentView(R.layout.activity_quiz);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is also sent on every next and previous tap.
        adView.loadAd(adRequest);

        context = QuizActivity.this;
        // Shown when submitQuiz starts a network request.
        progressDialog = DialogUtil.createProgressDialog(QuizActivity.this);
        helper = new Notifier();
        // Holds bookmarks that outlive the quiz; the Question.bookmarked flag only drives the
        // icon.
        bookmarkStore = new BookmarkDb(context);

        rootLayout = findViewById(R.id.rlRoot);
        questionWebView = findViewById(R.id.txtQuestion);
        questionImage = findViewById(R.id.imgQuestion);
        optionsGroup = findViewById(R.id.rgOptions);
        option1Button = findViewById(R.id.rbOption1);
        option2Button = findViewById(R.id.rbOption2);
        option3Button = findViewById(R.id.rbOption3);
        option4Button = findViewById(R.id.rbOption4);
        option5Button = findViewById(R.id.rbOption5);
        option6Button = findViewById(R.id.rbOption6);

        showInstructionText = findViewById(R.id.txtShowInstruction);
        instructionWebView = findViewById(R.id.txtInstruction);

        bookmarkImage = findViewById(R.id.imgBookmark);
        markReviewText = findViewById(R.id.txtMarkReview);
        clearSectionText = findViewById(R.id.txtClearSection);

        questionNumberText = findViewById(R.id.txtQuestionNumber);
        leftTimeText = (AppCompatTextView) findViewById(R.id.txtLeftTime);

        submitText = findViewById(R.id.txtSubmit);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        paletteImage = findViewById(R.id.imgView);

        quesNoText = findViewById(R.id.quesNo);

        // Precondition: the Intent must carry a non-empty "questions" list. A missing extra fails
        // at size(), and an empty list fails at get(0).
        questions = (ArrayList<Question>) getIntent().getSerializableExtra("questions");
        questionCount = questions.size();
        currentQuestion = questions.get(0);

        // The int sum is evaluated before string concatenation, so with currentIndex 0 and 10
        // questions the label reads "1/10", not "01/10".
        questionNumberText.setText(currentIndex + 1 + "/" + questionCount);
        quesNoText.setText((currentIndex + 1 + "/" + questionCount));

        // marked 0 means not flagged; any other value shows "Marked".
        if (currentQuestion.marked == 0) {
            markReviewText.setText("Mark For Review");
        } else {
            markReviewText.setText("Marked");
        }
        if (currentQuestion.bookmarked == 0) {
            bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));
        } else {
            bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
        }

        //showing data of first question
        questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

        // Instructions start hidden. The toggle label is shown only when the question has
        // instruction HTML, so a question without it has no way to expand an empty view.
        instructionWebView.setVisibility(View.GONE);
        instructionLabelCollapsed = true;
        showInstructionText.setText("Show Instruction");

        // The question's string fields are compared with equals on the field itself, so they must
        // be non-null (an empty string means absent).
        if (currentQuestion.instructionHtml.equals("")) {
            showInstructionText.setVisibility(View.GONE);
        } else {
            instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
            showInstructionText.setVisibility(View.VISIBLE);
        }


        // imageUrl is a path relative to the quiz server; an empty value hides the image view
        // instead of loading a broken URL.
        if (!currentQuestion.imageUrl.equals("")) {
            questionImage.setImageURI("http://quizserver.example/" + currentQuestion.imageUrl);
            questionImage.setVisibility(View.VISIBLE);
        } else {
            questionImage.setVisibility(View.GONE);
        }

        option1Button.setText(currentQuestion.option1);
        option2Button.setText(currentQuestion.option2);
        option3Button.setText(currentQuestion.option3);
        option4Button.setText(currentQuestion.option4);

        // Options 5 and 6 are optional: an empty string hides the button. Options 1 to 4 are
        // always shown.
        if (currentQuestion.option5.equals("")) {
            option5Button.setVisibility(View.GONE);
        } else {
            option5Button.setText(currentQuestion.option5);
            option5Button.setVisibility(View.VISIBLE);
        }

        if (currentQuestion.option6.equals("")) {
            option6Button.setVisibility(View.GONE);
        } else {
            option6Button.setText(currentQuestion.option6);
            option6Button.setVisibility(View.VISIBLE);
        }
        rootLayout.setVisibility(View.VISIBLE);
        // With a single question there is nowhere to go forward, so next is hidden from the start.
        if (questionCount == 1) nextButton.setVisibility(View.GONE);

        // For example, a total_time extra of 600 becomes 600000 ms. A missing extra gives 0, so
        // the timer starts with no time left.
        totalTime = getIntent().getLongExtra("total_time", 0) * 1000;
        // Ticks every 1000 ms; the timer receives the activity so it can update the screen and
        // state.
        timer = (new QuizTimer(QuizActivity.this, totalTime, 1000)).start();

        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // An id of -1 means the group was cleared. The question goes back to unattempted
                // (status 0), and getSelectedQues(-1) returns 0, so userAnswer becomes 0.
                if (i == -1) {
                    currentQuestion = questions.get(currentIndex);
                    currentQuestion.answerStatus = 0;
                    currentQuestion.selectedOptionId = -1;
                    currentQuestion.userAnswer = getSelectedQues(i);

                } else {
                    // answer is parsed as the 1-based option number; a non-numeric answer throws
                    // NumberFormatException here. For example, checking rbOption3 gives 3, so an
                    // answer of "3" yields status 1 and anything else status 2.
                    if (getSelectedQues(i) == Integer.parseInt(currentQuestion.answer)) {
                        currentQuestion = questions.get(currentIndex);
                        currentQuestion.answerStatus = 1;
                    } else {
                        currentQuestion = questions.get(currentIndex);
                        currentQuestion.answerStatus = 2;
                    }
                    // The radio view id is stored rather than the option number so that navigation
                    // can restore the selection with optionsGroup.check(id).
                    currentQuestion.selectedOptionId = i;
                    currentQuestion.userAnswer = getSelectedQues(i);

                }
            }
        });

        // Rebuilds the whole question view for the next index. The previous button's handler
        // mirrors it, so any change to what a question displays must be made in onCreate and in
        // both handlers.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                // Visibility is decided before the increment. With 5 questions and currentIndex 3,
                // 3+1 equals 4, so next is hidden and the index then becomes 4, the last question.
                if (currentIndex + 1 == questionCount - 1) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
                // After moving forward there is always a question behind, so previous is always
                // shown.
                previousButton.setVisibility(View.VISIBLE);
                // currentQuestion must be switched before the radio group is touched below,
                // because the check listener writes into currentQuestion.
                currentQuestion = questions.get(++currentIndex);
                questionNumberText.setText(currentIndex + 1 + "/" + questionCount);
                quesNoText.setText((currentIndex + 1 + "/" + questionCount));

                if (currentQuestion.marked == 0) {
                    markReviewText.setText("Mark For Review");
                } else {
                    markReviewText.setText("Marked");
                }

                if (currentQuestion.bookmarked == 0) {
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));
                } else {
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                }
                questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                // Collapses the instruction panel so a panel opened on the previous question does
                // not stay open.
                instructionLabelCollapsed = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);
                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }

                if (!currentQuestion.imageUrl.equals("")) {
                    questionImage.setImageURI("http://quizserver.example/" + currentQuestion.imageUrl);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }
                option1Button.setText(currentQuestion.option1);
                option2Button.setText(currentQuestion.option2);
                option3Button.setText(currentQuestion.option3);
                option4Button.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    option5Button.setVisibility(View.GONE);
                } else {
                    option5Button.setText(currentQuestion.option5);
                    option5Button.setVisibility(View.VISIBLE);
                }

                if (currentQuestion.option6.equals("")) {
                    option6Button.setVisibility(View.GONE);
                } else {
                    option6Button.setText(currentQuestion.option6);
                    option6Button.setVisibility(View.VISIBLE);
                }

                // Restores the saved selection. check() and clearCheck() fire the listener, which
                // recomputes answerStatus and userAnswer for the new question from that same
                // selection.
                if (currentQuestion.selectedOptionId == -1) {
                    optionsGroup.clearCheck();
                } else {
                    optionsGroup.check(currentQuestion.selectedOptionId);
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                // Decided before the decrement. From currentIndex 1, 1-1 equals 0, so previous is
                // hidden and the index then becomes 0.
                if (currentIndex - 1 == 0) {
                    previousButton.setVisibility(View.GONE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                }
                // After moving back there is always a question ahead, so next is always shown.
                nextButton.setVisibility(View.VISIBLE);
                // currentQuestion is switched before the radio group is restored, so the listener
                // updates the question now on screen.
                currentQuestion = questions.get(--currentIndex);
                questionNumberText.setText(currentIndex + 1 + "/" + questionCount);
                quesNoText.setText((currentIndex + 1 + "/" + questionCount));

                if (currentQuestion.marked == 0) {
                    markReviewText.setText("Mark For Review");
                } else {
                    markReviewText.setText("Marked");
                }

                if (currentQuestion.bookmarked == 0) {
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));
                } else {
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                }
                questionWebView.loadDataWithBaseURL(null, questionHtmlHead + currentQuestion.questionHtml + htmlFooter, "text/html", "utf-8", null);

                instructionLabelCollapsed = true;
                showInstructionText.setText("Show Instruction");
                instructionWebView.setVisibility(View.GONE);
                if (currentQuestion.instructionHtml.equals("")) {
                    showInstructionText.setVisibility(View.GONE);
                } else {
                    instructionWebView.loadDataWithBaseURL(null, instructionHtmlHead + currentQuestion.instructionHtml + htmlFooter, "text/html", "utf-8", null);
                    showInstructionText.setVisibility(View.VISIBLE);
                }

                if (!currentQuestion.imageUrl.equals("")) {
                    questionImage.setImageURI("http://quizserver.example/" + currentQuestion.imageUrl);
                    questionImage.setVisibility(View.VISIBLE);
                } else {
                    questionImage.setVisibility(View.GONE);
                }
                option1Button.setText(currentQuestion.option1);
                option2Button.setText(currentQuestion.option2);
                option3Button.setText(currentQuestion.option3);
                option4Button.setText(currentQuestion.option4);

                if (currentQuestion.option5.equals("")) {
                    option5Button.setVisibility(View.GONE);
                } else {
                    option5Button.setText(currentQuestion.option5);
                    option5Button.setVisibility(View.VISIBLE);
                }

                if (currentQuestion.option6.equals("")) {
                    option6Button.setVisibility(View.GONE);
                } else {
                    option6Button.setText(currentQuestion.option6);
                    option6Button.setVisibility(View.VISIBLE);
                }

                // Same restore as in the next handler; the listener fires and recomputes this
                // question's status.
                if (currentQuestion.selectedOptionId == -1) {
                    optionsGroup.clearCheck();
                } else {
                    optionsGroup.check(currentQuestion.selectedOptionId);
                }
            }
        });

        // When an option was checked, clearCheck fires the listener with -1, which resets
        // answerStatus to 0 and userAnswer to 0; this handler only adds the selectedOptionId
        // reset.
        clearSectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentQuestion = questions.get(currentIndex);
                optionsGroup.clearCheck();
                currentQuestion.selectedOptionId = -1;
            }
        });

        // Flips the marked flag between 0 and 1 on the shared Question; the palette fragment
        // receives the same list, so it sees the flag.
        markReviewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentQuestion = questions.get(currentIndex);
                if (currentQuestion.marked == 0) {
                    currentQuestion.marked = 1;
                    markReviewText.setText("Marked");
                } else {
                    currentQuestion.marked = 0;
                    markReviewText.setText("Mark For Review");
                }
            }
        });

        // Updates the bookmark store and the in-memory flag together, so the icon shown on
        // revisiting the question matches the stored bookmark.
        bookmarkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentQuestion = questions.get(currentIndex);

                if (currentQuestion.bookmarked == 0) {
                    // The same "3" argument is passed to addBookmark and removeBookmark, so
                    // removal targets the entry that was added.
                    bookmarkStore.addBookmark(currentQuestion.questionId, "3");
                    currentQuestion.bookmarked = 1;
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                } else {
                    bookmarkStore.removeBookmark(currentQuestion.questionId, "3");
                    currentQuestion.bookmarked = 0;
                    bookmarkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbookmark));

                }
            }
        });

        // Opens the question palette over the whole screen by replacing android.R.id.content,
        // passing the count and the live question list in the fragment arguments.
        paletteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Local copies shadow the fields under the same names; they hold the activity's
                // current values when the palette is opened.
                int questionCount = QuizActivity.this.questionCount;
                ArrayList<Question> questions = QuizActivity.this.questions;
                Fragment questionListFragment = new QuizReviewQuestionsFragment();
                Bundle args = new Bundle();
                args.putInt("question_count", questionCount);
                args.putSerializable("questionList", questions);
                questionListFragment.setArguments(args);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                transaction.replace(android.R.id.content, questionListFragment);
                transaction.commit();
            }
        });

        // Toggles the instruction panel and its label together, keeping instructionLabelCollapsed
        // in step with the WebView's visibility.
        showInstructionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (instructionLabelCollapsed) {
                    instructionLabelCollapsed = false;
                    showInstructionText.setText("Hide Instruction");
                    instructionWebView.setVisibility(View.VISIBLE);
                } else {
                    instructionLabelCollapsed = true;
                    showInstructionText.setText("Show Instruction");
                    instructionWebView.setVisibility(View.GONE);
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the time label reads "00:00:00", tapping submit does nothing; submission is
                // then left to the time-over dialog.
                if (leftTimeText.getText().equals("00:00:00")) {
                    //Do nothing
                } else {
                    showSubmitDialog();
                }
            }
        });
    }

    /**
     * Asks for confirmation before submitting. The dialog can be cancelled, and Cancel simply
     * dismisses it, leaving the quiz and timer running.
     */
    public final void showSubmitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Are you sure want to submit?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed before submitQuiz shows its progress dialog, so the
                        // two do not overlap.
                        dialog.cancel();
                        submitQuiz(QuizActivity.this);
                    }
                });

        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        submitDialog = builder.create();
        submitDialog.show();
    }

    /**
     * Maps a radio view id to its 1-based option number, e.g. rbOption4 gives 4. Any other id,
     * including -1 from a cleared group, gives 0, so 0 means no answer.
     */
    private int getSelectedQues(int currentQues) {
        if (currentQues == R.id.rbOption1) {
            return 1;
        } else if (currentQues == R.id.rbOption2) {
            return 2;
        } else if (currentQues == R.id.rbOption3) {
            return 3;
        } else if (currentQues == R.id.rbOption4) {
            return 4;
        } else if (currentQues == R.id.rbOption5) {
            return 5;
        } else if (currentQues == R.id.rbOption6) {
            return 6;
        }
        return 0;
    }

    /**
     * Static and given the activity explicitly, so the timer and dialogs can call it with only a
     * reference. Both branches show the progress dialog and hand the activity to a response class,
     * which handles what happens next.
     */
    public static void submitQuiz(QuizActivity activity) {
        // Stops the countdown so it cannot fire again after submission.
        if (activity.timer != null) {
            activity.timer.cancel();
        }

        // Zeroed before counting so that a second submit does not add onto the first tally.
        // Statuses other than 0, 1 or 2 are not counted in any total.
        activity.totalUnattempt = 0;
        activity.totalCorrect = 0;
        activity.totalWrong = 0;
        for (Question q : activity.questions) {
            if (q.answerStatus == 0) {
                activity.totalUnattempt++;
            }
            if (q.answerStatus == 1) {
                activity.totalCorrect++;
            }
            if (q.answerStatus == 2) {
                activity.totalWrong++;
            }
        }

        // hasExtra is checked first so that equals is never called on a null "from". A reattempt
        // only asks for the rank and sends no answers.
        if (activity.getIntent().hasExtra("from") && activity.getIntent().getStringExtra("from").equals("reattempt")) {
            activity.progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // Reads the private "Shared" preferences (mode 0). A missing user id falls back to
            // "0".
            SharedPreferences pref = activity.context.getSharedPreferences("Shared", 0);
            HashMap<String, String> userDetail = new HashMap<>();
            userDetail.put("userid", pref.getString("userid", "0"));
            userDetail.put("name", pref.getString("name", ""));
            userDetail.put("mobile", pref.getString("mobile", ""));
            userDetail.put("email", pref.getString("email", ""));
            userDetail.put("user_avatar", pref.getString("user_avatar", ""));
            userDetail.put("type", pref.getString("type", "0"));
            userDetail.put("start_date", pref.getString("start_date", ""));
            userDetail.put("end_date", pref.getString("end_date", ""));
            userDetail.put("notif_count", pref.getString("notif_count", "0"));
            userDetail.put("discuss_notification", pref.getString("discuss_notification", "0"));

            params.put("userid", userDetail.get("userid"));
            // quiz_id is passed from the launching Intent as is; a missing extra leaves a null
            // value in params.
            params.put("quiz_id", activity.getIntent().getStringExtra("quiz_id"));
            (new ApiRequester(activity.context, "http://quizserver.example/mobileapp/getQuizRank", params, new QuizRankSnackResponse(activity))).sendRequest();
        } else {
            activity.progressDialog.show();

            // Builds one JSON object per question, in list order, with its id, the chosen option
            // number (0 if none) and its status code.
            JSONArray questionList = new JSONArray();
            for (int i = 0; i < activity.questions.size(); i++) {
                Question model = activity.questions.get(i);
                JSONObject singleQuestion = new JSONObject();
                try {
                    singleQuestion.put("question_id", model.questionId);
                    singleQuestion.put("user_answer", model.userAnswer);
                    singleQuestion.put("answer_status", model.answerStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                questionList.put(singleQuestion);
            }

            HashMap<String, String> params = new HashMap();
            SharedPreferences pref = activity.context.getSharedPreferences("Shared", 0);
            HashMap<String, String> userDetail = new HashMap<>();
            userDetail.put("userid", pref.getString("userid", "0"));
            userDetail.put("name", pref.getString("name", ""));
            userDetail.put("mobile", pref.getString("mobile", ""));
            userDetail.put("email", pref.getString("email", ""));
            userDetail.put("user_avatar", pref.getString("user_avatar", ""));
            userDetail.put("type", pref.getString("type", "0"));
            userDetail.put("start_date", pref.getString("start_date", ""));
            userDetail.put("end_date", pref.getString("end_date", ""));
            userDetail.put("notif_count", pref.getString("notif_count", "0"));
            userDetail.put("discuss_notification", pref.getString("discuss_notification", "0"));

            params.put("userid", userDetail.get("userid"));
            params.put("quiz_id", activity.getIntent().getStringExtra("quiz_id"));
            params.put("quiz_name", activity.getIntent().getStringExtra("quiz_name"));
            // correct_ques and total_correct_ques are both sent with the same count.
            params.put("total_ques", String.valueOf(activity.questions.size()));
            params.put("total_correct_ques", String.valueOf(activity.totalCorrect));
            params.put("correct_ques", String.valueOf(activity.totalCorrect));
            params.put("wrong_ques", String.valueOf(activity.totalWrong));
            params.put("skip_ques", String.valueOf(activity.totalUnattempt));
            // Both times are sent in whole seconds. For example, a totalTime of 600000 ms is sent
            // as "600".
            params.put("total_time", String.valueOf(activity.totalTime / 1000));
            params.put("remain_time", String.valueOf(activity.remainingTime / 1000));
            params.put("questionList", questionList.toString());

            (new ApiRequester(activity.context, "http://quizserver.example/mobileapp/saveReportQuizNew", params, new QuizRankResponse(activity))).sendRequest();
        }
    }

    /**
     * Opens the result screen with the tallies from submitQuiz, so calling it before submitQuiz
     * has counted sends zeros or stale totals.
     */
    public static void openResult(QuizActivity quizActivity) {
        Intent intent = new Intent(quizActivity, QuizResultActivity.class);
        intent.putExtra("questionList", quizActivity.questions);
        intent.putExtra("quiz_id", quizActivity.getIntent().getStringExtra("quiz_id"));
        intent.putExtra("quiz_name", quizActivity.getIntent().getStringExtra("quiz_name"));
        // The result date is today in day-month-year order, formatted with the English locale so
        // the digits do not depend on the device language.
        intent.putExtra("quiz_date", new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date()));
        // quiz_time is sent in milliseconds, while total_time below is the same value in seconds;
        // receivers must read each one in its own unit.
        intent.putExtra("quiz_time", String.valueOf(quizActivity.totalTime));
        intent.putExtra("total", String.valueOf(quizActivity.questions.size()));
        intent.putExtra("skipped", String.valueOf(quizActivity.totalUnattempt));
        intent.putExtra("correct", String.valueOf(quizActivity.totalCorrect));
        intent.putExtra("wrong", String.valueOf(quizActivity.totalWrong));
        intent.putExtra("total_time", String.valueOf(quizActivity.totalTime / 1000));
        intent.putExtra("remain_time", String.valueOf(quizActivity.remainingTime / 1000));
        intent.putExtra("total_users", quizActivity.totalUsers);
        intent.putExtra("rank", quizActivity.rank);

        // finish() only schedules the activity's end, so startActivity on the same activity still
        // launches the result screen, and back from the result screen does not return to the quiz.
        quizActivity.finish();
        quizActivity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // the countdown would otherwise go on and show its time-over dialog on a dead screen
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the quiz directly: it asks to submit, and does nothing once the time
        // label reads zero.
        if (leftTimeText.getText().equals("00:00:00")) {
            //Do nothing
        } else {
            showSubmitDialog();
        }
    }

    /**
     * Cannot be cancelled and offers only Submit, so once it is shown the user can only submit the
     * quiz.
     */
    public final void showTimeOverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Quiz time over");
        builder.setMessage("Please submit quiz and get result.");
        builder.setPositiveButton(
                "Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        submitQuiz(QuizActivity.this);
                    }
                });

        timeOverDialog = builder.create();
        timeOverDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the same submit confirmation as the back key; the
        // superclass still receives the event afterwards.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

}
