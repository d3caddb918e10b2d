package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Question;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.QuizActivity;

/**
 * Grid of numbered question cells. Each cell is styled by its review mark and attempted state, and
 * a tap loads that question into the QuizActivity that must be the context.
 */
public class QuestionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * The tap handler indexes quiz.questions with this adapter's position, so this list must stay
     * in the same order as the quiz's own list.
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
        // Cells are numbered from 1, so position 0 shows "1".
        viewHolder.number.setText(String.valueOf(position + 1));
        // Only reviewMark == 1 counts as marked, and only attempted == 0 counts as unanswered.
        // Every branch sets both the background and the text colour, so a recycled cell never
        // keeps the previous question's styling.
        if (question.reviewMark == 1) {
            if (question.attempted != 0) {
                viewHolder.number.setBackgroundResource(R.drawable.shape_review_answered);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.number.setBackgroundResource(R.drawable.shape_review);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.text_color));
            }

        } else {
            if (question.attempted != 0) {
                viewHolder.number.setBackgroundResource(R.drawable.shape_attempt);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.number.setBackgroundResource(R.drawable.shape_not_attempt);
                viewHolder.number.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }
        viewHolder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only while a fragment covers the content: show the tapped question and remove that fragment
                if (((QuizActivity) context).x().a(android.R.id.content) != null) {
                    QuizActivity quiz = (QuizActivity) context;
                    int selected = viewHolder.e();
                    // The timer is started only while it still reads "00:00:00", so jumping from
                    // the grid first starts timing. Any other reading is left alone.
                    if (quiz.timerText.getText().equals("00:00:00")) {
                        quiz.startTimer();
                    }
                    quiz.currentPosition = selected;
                    // The last question hides Next and the first hides Previous. With a single
                    // question, selected 0 equals total 1 minus 1, so the first branch wins: Next
                    // is hidden and Previous stays visible.
                    if (selected + 1 == quiz.totalQuestions) {
                        quiz.nextButton.setVisibility(View.GONE);
                        quiz.previousButton.setVisibility(View.VISIBLE);
                    } else if (selected == 0) {
                        quiz.previousButton.setVisibility(View.GONE);
                        quiz.nextButton.setVisibility(View.VISIBLE);
                    } else {
                        quiz.nextButton.setVisibility(View.VISIBLE);
                        quiz.previousButton.setVisibility(View.VISIBLE);
                    }
                    // currentPosition must be set before this line because it picks the question.
                    quiz.currentQuestion = quiz.questions.get(quiz.currentPosition);
                    StringBuilder builder = new StringBuilder();
                    RequestParams.appendIndex(quiz.currentPosition, 1, builder, "/");
                    RequestParams.appendToText(builder, quiz.totalQuestions, quiz.questionCounter);
                    if (quiz.currentQuestion.reviewMark == 0) {
                        quiz.reviewText.setText("Mark For Review");
                    } else {
                        quiz.reviewText.setText("Marked");
                    }
                    if (quiz.currentQuestion.bookmark == 0) {
                        quiz.bookmarkImage.setImageDrawable(quiz.getResources().getDrawable(R.drawable.ic_unbookmark));
                    } else {
                        quiz.bookmarkImage.setImageDrawable(quiz.getResources().getDrawable(R.drawable.ic_bookmark));
                    }
                    quiz.questionWebView.loadDataWithBaseURL(null, quiz.questionHtmlPrefix + quiz.currentQuestion.questionText + quiz.htmlSuffix, "text/html", "utf-8", null);
                    // The instruction panel is collapsed on every jump, whatever its state was
                    // before. The button is hidden when the question has no instruction.
                    quiz.instructionWebView.setVisibility(View.GONE);
                    quiz.instructionHidden = true;
                    quiz.instructionButton.setText("Show Instruction");
                    // instruction, image, optionE and optionF must be non-null, because equals("")
                    // is called on them. An empty string means absent.
                    if (quiz.currentQuestion.instruction.equals("")) {
                        quiz.instructionButton.setVisibility(View.GONE);
                    } else {
                        quiz.instructionWebView.loadDataWithBaseURL(null, quiz.instructionHtmlPrefix + quiz.currentQuestion.instruction + quiz.htmlSuffix, "text/html", "utf-8", null);
                        quiz.instructionButton.setVisibility(View.VISIBLE);
                    }
                    if (!quiz.currentQuestion.image.equals("")) {
                        RequestParams.appendToImage(RequestParams.buildUrl("http://quiz.example/"), quiz.currentQuestion.image, quiz.questionImage);
                        quiz.questionImage.setVisibility(View.VISIBLE);
                    } else {
                        quiz.questionImage.setVisibility(View.GONE);
                    }
                    // Options A to D are always shown, while E and F appear only when non-empty.
                    quiz.optionAText.setText(quiz.currentQuestion.optionA);
                    quiz.optionBText.setText(quiz.currentQuestion.optionB);
                    quiz.optionCText.setText(quiz.currentQuestion.optionC);
                    quiz.optionDText.setText(quiz.currentQuestion.optionD);
                    if (quiz.currentQuestion.optionE.equals("")) {
                        quiz.optionEText.setVisibility(View.GONE);
                    } else {
                        quiz.optionEText.setText(quiz.currentQuestion.optionE);
                        quiz.optionEText.setVisibility(View.VISIBLE);
                    }
                    if (quiz.currentQuestion.optionF.equals("")) {
                        quiz.optionFText.setVisibility(View.GONE);
                    } else {
                        quiz.optionFText.setText(quiz.currentQuestion.optionF);
                        quiz.optionFText.setVisibility(View.VISIBLE);
                    }
                    int selectedOption = quiz.currentQuestion.selectedOption;
                    // -1 means no answer was chosen. Any other stored value is handed to check()
                    // unchanged.
                    if (selectedOption == -1) {
                        quiz.optionGroup.clearCheck();
                    } else {
                        quiz.optionGroup.check(selectedOption);
                    }
                    b.n.a.k fragmentManager = (b.n.a.k) ((QuizActivity) context).x();
                    b.n.a.a_2 transaction = new b.n.a.a_2(fragmentManager);
                    transaction.e(R.anim.slide_in_up, R.anim.slide_out_down);
                    transaction.q(((QuizActivity) context).x().a(android.R.id.content));
                    transaction.h();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * There is only one view type, and onCreateViewHolder ignores viewType.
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
