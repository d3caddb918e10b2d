/*
 * Shows one numbered cell per quiz question, coloured by whether it is marked for review and
 * whether it has been answered, and lets a tap jump QuizActivity to that question. The context
 * must be a QuizActivity: the click handler casts it and writes straight into its public fields
 * and views (currentIndex, currentQuestion, buttons, web views, option controls). A jump only
 * happens while some fragment occupies android.R.id.content; after the activity's views are
 * refreshed for the chosen question, that fragment is removed with a slide animation. questions
 * here is only used for numbering and colours, while the jump reads quiz.questions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.callbacks.QuizTimer;
import app.model.Question;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.QuizActivity;

public class QuestionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Drives cell count and colours only; the question content shown after a tap comes from
     * quiz.questions, so the two lists must be in the same order.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    public Context context;

    public QuestionAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_question_number, parent, false);
        return new QuestionNumberHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final QuestionNumberHolder viewHolder = (QuestionNumberHolder) holder;
        final Question question = questions.get(position);
        // Numbers are 1-based: position 0 shows "1", position 9 shows "10".
        viewHolder.number.setText(String.valueOf(position + 1));
        // Only marked == 1 counts as marked, and only answerStatus == 0 counts as unanswered.
        // Every branch sets both the background and the text colour, so a recycled cell never
        // keeps the previous question's styling.
        if (question.marked == 1) {
            if (question.answerStatus != 0) {
                viewHolder.number.setBackgroundResource(R.drawable.shape_review_answered);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.number.setBackgroundResource(R.drawable.shape_review);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.text_color));
            }

        } else {
            if (question.answerStatus != 0) {
                viewHolder.number.setBackgroundResource(R.drawable.shape_attempt);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.number.setBackgroundResource(R.drawable.shape_not_attempt);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }
        // A new listener is set on each bind; it captures the holder and reads getAdapterPosition
        // when tapped, so the target follows the cell's current position.
        viewHolder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only while a fragment covers the content: show the tapped question and remove that fragment
                if (((QuizActivity) context).getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
                    QuizActivity quiz = (QuizActivity) context;
                    int selected = viewHolder.getAdapterPosition();
                    // When the remaining-time label reads 00:00:00, a new QuizTimer is started
                    // from quiz.totalTime and stored in quiz.timer, replacing the previous
                    // reference.
                    if (quiz.leftTimeText.getText().equals("00:00:00")) {
                        quiz.timer = new QuizTimer(quiz, quiz.totalTime, 1000).start();
                    }
                    quiz.currentIndex = selected;
                    // The last question hides Next and the first hides Previous (a single question
                    // hides both).
                    if (selected + 1 == quiz.questionCount) {
                        quiz.nextButton.setVisibility(View.GONE);
                        quiz.previousButton.setVisibility(selected == 0 ? View.GONE : View.VISIBLE);
                    } else if (selected == 0) {
                        quiz.previousButton.setVisibility(View.GONE);
                        quiz.nextButton.setVisibility(View.VISIBLE);
                    } else {
                        quiz.nextButton.setVisibility(View.VISIBLE);
                        quiz.previousButton.setVisibility(View.VISIBLE);
                    }
                    // currentIndex must be set before this line because it picks the question.
                    quiz.currentQuestion = quiz.questions.get(quiz.currentIndex);
                    // The counter text comes from RequestParams helpers given currentIndex with an
                    // offset argument of 1, a "/" separator and questionCount; the result lands in
                    // questionNumberText and is then copied to quesNoText.
                    StringBuilder builder = new StringBuilder();
                    RequestParams.appendIndex(quiz.currentIndex, 1, builder, "/");
                    RequestParams.appendToText(builder, quiz.questionCount, quiz.questionNumberText);
                    quiz.quesNoText.setText(quiz.questionNumberText.getText());
                    // Only marked == 0 shows the unmarked label; any other value shows "Marked". A
                    // bookmarked value of 0 likewise picks the empty bookmark icon.
                    if (quiz.currentQuestion.marked == 0) {
                        quiz.markReviewText.setText("Mark For Review");
                    } else {
                        quiz.markReviewText.setText("Marked");
                    }
                    if (quiz.currentQuestion.bookmarked == 0) {
                        quiz.bookmarkImage.setImageDrawable(quiz.getResources().getDrawable(R.drawable.ic_unbookmark));
                    } else {
                        quiz.bookmarkImage.setImageDrawable(quiz.getResources().getDrawable(R.drawable.ic_bookmark));
                    }
                    // The question body is wrapped between questionHtmlHead and htmlFooter and
                    // loaded with no base URL.
                    quiz.questionWebView.loadDataWithBaseURL(null, quiz.questionHtmlHead + quiz.currentQuestion.questionHtml + quiz.htmlFooter, "text/html", "utf-8", null);
                    // Each jump collapses the instruction panel and resets its toggle label, so
                    // the toggle's state never carries over from the previous question.
                    quiz.instructionWebView.setVisibility(View.GONE);
                    quiz.instructionLabelCollapsed = true;
                    quiz.showInstructionText.setText("Show Instruction");
                    // The toggle is hidden when the question has no instruction HTML; otherwise
                    // the instruction page is preloaded while still collapsed.
                    if (quiz.currentQuestion.instructionHtml.equals("")) {
                        quiz.showInstructionText.setVisibility(View.GONE);
                    } else {
                        quiz.instructionWebView.loadDataWithBaseURL(null, quiz.instructionHtmlHead + quiz.currentQuestion.instructionHtml + quiz.htmlFooter, "text/html", "utf-8", null);
                        quiz.showInstructionText.setVisibility(View.VISIBLE);
                    }
                    // The image view is shown only for a non-empty imageUrl and hidden otherwise,
                    // so a previous question's picture does not stay on screen.
                    if (!quiz.currentQuestion.imageUrl.equals("")) {
                        RequestParams.loadImage(RequestParams.builder("http://quizserver.example/"), quiz.currentQuestion.imageUrl, quiz.questionImage);
                        quiz.questionImage.setVisibility(View.VISIBLE);
                    } else {
                        quiz.questionImage.setVisibility(View.GONE);
                    }
                    // Options one to four are always filled; five and six are hidden when empty,
                    // and set and shown otherwise.
                    quiz.option1Button.setText(quiz.currentQuestion.option1);
                    quiz.option2Button.setText(quiz.currentQuestion.option2);
                    quiz.option3Button.setText(quiz.currentQuestion.option3);
                    quiz.option4Button.setText(quiz.currentQuestion.option4);
                    if (quiz.currentQuestion.option5.equals("")) {
                        quiz.option5Button.setVisibility(View.GONE);
                    } else {
                        quiz.option5Button.setText(quiz.currentQuestion.option5);
                        quiz.option5Button.setVisibility(View.VISIBLE);
                    }
                    if (quiz.currentQuestion.option6.equals("")) {
                        quiz.option6Button.setVisibility(View.GONE);
                    } else {
                        quiz.option6Button.setText(quiz.currentQuestion.option6);
                        quiz.option6Button.setVisibility(View.VISIBLE);
                    }
                    // -1 means no answer chosen and clears the group; any other value is passed to
                    // check as the id of the option to select.
                    int selectedOption = quiz.currentQuestion.selectedOptionId;
                    if (selectedOption == -1) {
                        quiz.optionsGroup.clearCheck();
                    } else {
                        quiz.optionsGroup.check(selectedOption);
                    }
                    // Removing the covering fragment comes last, after every view is updated, so
                    // the revealed screen already shows the chosen question.
                    FragmentManager fragmentManager = ((QuizActivity) context).getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                    transaction.remove(((QuizActivity) context).getSupportFragmentManager().findFragmentById(android.R.id.content));
                    transaction.commit();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * All cells share one layout, so a single view type is returned for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class QuestionNumberHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView number;

        public QuestionNumberHolder(View view) {
            super(view);
            number = (AppCompatTextView) view.findViewById(R.id.txtQuestionNumber);
        }
    }

}
