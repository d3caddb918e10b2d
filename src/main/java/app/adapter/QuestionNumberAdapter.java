/*
 * Draws the grid of question numbers for an exam or mock test, colouring each by whether it is
 * marked for review and answered. Tapping a number moves the hosting activity to that question and
 * then removes the fragment at android.R.id.content; nothing happens unless such a fragment is
 * showing. For ExamActivity, the adapter writes the exam's fields and views directly, so the
 * questions list here must follow the order of the exam's current section. For MockActivity, it
 * reuses the activity's own Next button. The context must be an AppCompatActivity, because the
 * handler casts it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Question;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.ExamActivity;
import math.tricks.shortcuts.activity.MockActivity;
import math.tricks.shortcuts.utils.WrapContentDraweeView;
import common.util.RequestParams;

public class QuestionNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    public ArrayList<Question> questions = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * This is added to the zero-based position to form the label. With 0 the first question reads
     * "0"; with 1 it reads "1".
     */
    public int numberOffset = 0;

    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView numberView;

        public QuestionViewHolder(View v) {
            super(v);
            numberView = (AppCompatTextView) v.findViewById(R.id.txtQuestionNumber);
        }
    }

    public QuestionNumberAdapter(Context c) {
        context = c;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View v = inflater.inflate(R.layout.custom_question_number, parent, false);
        return new QuestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        Question q = questions.get(position);
        viewHolder.numberView.setText(String.valueOf(position + numberOffset));
        // There are four states: marked and answered, marked only, answered only, and neither. The
        // answered states use white text. Any marked value other than 1 counts as unmarked, and
        // any nonzero answerStatus counts as answered.
        if (q.marked == 1) {
            if (q.answerStatus != 0) {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_review_answered);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_review);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else {
            if (q.answerStatus != 0) {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_attempt);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_not_attempt);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }

        // A new listener is set on every bind. It reads getAdapterPosition at tap time, so the
        // index matches the list even after it changes.
        viewHolder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The jump runs only while a fragment fills the content area, and that same
                // fragment is removed at the end.
                if (((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
                    // show the tapped question in the exam, then close the question list
                    if (context instanceof ExamActivity) {
                    ExamActivity exam = (ExamActivity) context;
                    int index = viewHolder.getAdapterPosition();
                    // When the remaining-time text reads 00:00:00, the timer is started before the
                    // jump.
                    if (exam.leftTimeText.getText().equals("00:00:00")) {
                        exam.startTimer();
                    }
                    exam.questionIndex = index;
                    // The navigation controls follow the index. On the last question of a section,
                    // Next hides, and the next-section text shows unless this is the last section.
                    // On the first question, Previous hides. Example: with sectionSize 10, tapping
                    // the tenth number gives index 9 and hides Next. A one-question section takes
                    // the first branch, where index 0 also hides Previous.
                    if (index + 1 == exam.sectionSize) {
                        exam.nextButton.setVisibility(View.GONE);
                        exam.previousButton.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                        exam.nextSectionText.setVisibility(exam.sectionIndex != exam.questionSections.size() - 1 ? View.VISIBLE : View.GONE);
                    } else if (index == 0) {
                        exam.previousButton.setVisibility(View.GONE);
                        exam.nextButton.setVisibility(View.VISIBLE);
                        exam.nextSectionText.setVisibility(View.GONE);
                    } else {
                        exam.nextButton.setVisibility(View.VISIBLE);
                        exam.nextSectionText.setVisibility(View.GONE);
                        exam.previousButton.setVisibility(View.VISIBLE);
                    }
                    // The adapter position is used directly as an index into
                    // currentSectionQuestions, which is why the two lists must line up.
                    exam.currentQuestion = exam.currentSectionQuestions.get(exam.questionIndex);
                    exam.questionNumberText.setText((index + 1) + "/" + exam.sectionSize);
                    exam.quesNoText.setText((index + 1) + "/" + exam.sectionSize);
                    // The review mark and bookmark are shown from this question's own fields. The
                    // instruction panel is collapsed, and its toggle is hidden when the question
                    // has no instruction HTML.
                    exam.markReviewText.setText(exam.currentQuestion.marked == 0 ? "Mark For Review" : "Marked");
                    exam.bookmarkImage.setImageResource(exam.currentQuestion.bookmarked == 0 ? R.drawable.ic_unbookmark : R.drawable.ic_bookmark);
                    exam.instructionHidden = true;
                    exam.showInstructionText.setText("Show Instruction");
                    exam.instructionWebView.setVisibility(View.GONE);
                    exam.showInstructionText.setVisibility(exam.currentQuestion.instructionHtml.equals("") ? View.GONE : View.VISIBLE);
                    // The instruction and question bodies are wrapped in the activity's head and
                    // footer HTML and loaded with no base URL.
                    exam.instructionWebView.loadDataWithBaseURL(null, exam.instructionHtmlHead + exam.currentQuestion.instructionHtml + exam.htmlFooter, "text/html", "utf-8", null);
                    exam.questionWebView.loadDataWithBaseURL(null, exam.questionHtmlHead + exam.currentQuestion.questionHtml + exam.htmlFooter, "text/html", "utf-8", null);
                    if (!exam.currentQuestion.imageUrl.equals("")) {
                        WrapContentDraweeView imageView = exam.questionImage;
                        RequestParams.loadImage(RequestParams.builder("http://quiz-host.example/"), exam.currentQuestion.imageUrl, imageView);
                        exam.questionImage.setVisibility(View.VISIBLE);
                    } else {
                        exam.questionImage.setVisibility(View.GONE);
                    }
                    exam.option1.setText(exam.currentQuestion.option1);
                    exam.option2.setText(exam.currentQuestion.option2);
                    exam.option3.setText(exam.currentQuestion.option3);
                    exam.option4.setText(exam.currentQuestion.option4);
                    // Options 5 and 6 are optional. An empty string hides the view; otherwise it
                    // is filled and made visible again, since an earlier question may have hidden
                    // it.
                    if (exam.currentQuestion.option5.equals("")) {
                        exam.option5.setVisibility(View.GONE);
                    } else {
                        exam.option5.setText(exam.currentQuestion.option5);
                        exam.option5.setVisibility(View.VISIBLE);
                    }
                    if (exam.currentQuestion.option6.equals("")) {
                        exam.option6.setVisibility(View.GONE);
                    } else {
                        exam.option6.setText(exam.currentQuestion.option6);
                        exam.option6.setVisibility(View.VISIBLE);
                    }
                    // A value of -1 means no answer was chosen, so the group is cleared rather
                    // than keeping the previous question's check. Any other value is a radio
                    // button id.
                    int selectedId = exam.currentQuestion.selectedOptionId;
                    if (selectedId == -1) {
                        exam.optionGroup.clearCheck();
                    } else {
                        exam.optionGroup.check(selectedId);
                    }
                    } else if (context instanceof MockActivity) {
                        // the mock shows the tapped question through its own Next step
                        MockActivity mock = (MockActivity) context;
                        // The index is set one below the tapped position before Next is clicked.
                        // Previous visibility is then read from whatever questionIndex the click
                        // leaves behind.
                        mock.questionIndex = viewHolder.getAdapterPosition() - 1;
                        mock.nextButton.performClick();
                        mock.previousButton.setVisibility(mock.questionIndex == 0 ? View.GONE : View.VISIBLE);
                    }

                    // The question grid is closed with slide animations through commit, so the
                    // removal runs after this handler returns.
                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                    fragmentTransaction.remove(fm.findFragmentById(android.R.id.content));
                    fragmentTransaction.commit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * All rows share one view type, so any holder can be recycled for any position. This is why
     * binding resets the background, text colour and listener every time.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
