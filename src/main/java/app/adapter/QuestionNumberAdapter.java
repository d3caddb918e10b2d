package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Question;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.ExamActivity;
import math.tricks.shortcuts.utils.WrapContentDraweeView;
import util.StringUtil;

public class QuestionNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder > {

    public ArrayList<Question> questions = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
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
        if (q.markedForReview == 1) {
            if (q.answered != 0) {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_review_answered);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_review);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        } else {
            if (q.answered != 0) {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_attempt);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.numberView.setBackgroundResource(R.drawable.shape_not_attempt);
                viewHolder.numberView.setTextColor(context.getResources().getColor(R.color.text_color));
            }
        }

        viewHolder.numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ExamActivity) context).x().a(android.R.id.content) != null) {
                    // show the tapped question in the exam, then close the question list
                    ExamActivity exam = (ExamActivity) context;
                    int index = viewHolder.e();
                    if (exam.txtTimer.getText().equals("00:00:00")) {
                        exam.startTimer();
                    }
                    exam.currentIndex = index;
                    if (index + 1 == exam.totalQuestions) {
                        exam.btnNext.setVisibility(View.GONE);
                        exam.btnPrevious.setVisibility(View.VISIBLE);
                    } else if (index == 0) {
                        exam.btnPrevious.setVisibility(View.GONE);
                        exam.btnNext.setVisibility(View.VISIBLE);
                        exam.btnSubmit.setVisibility(View.GONE);
                    } else {
                        exam.btnNext.setVisibility(View.VISIBLE);
                        exam.btnSubmit.setVisibility(View.GONE);
                        exam.btnPrevious.setVisibility(View.VISIBLE);
                    }
                    exam.currentQuestion = exam.questionList.get(exam.currentIndex);
                    exam.webQuestion.loadDataWithBaseURL(null, exam.htmlStart + exam.currentQuestion.text + exam.htmlEnd, "text/html", "utf-8", null);
                    if (!exam.currentQuestion.image.equals("")) {
                        WrapContentDraweeView imageView = exam.imgQuestion;
                        StringUtil.loadImage(StringUtil.newBuilder("http://quiz-host.example/"), exam.currentQuestion.image, imageView);
                        exam.imgQuestion.setVisibility(View.VISIBLE);
                    } else {
                        exam.imgQuestion.setVisibility(View.GONE);
                    }
                    exam.rbOptionA.setText(exam.currentQuestion.optionA);
                    exam.rbOptionB.setText(exam.currentQuestion.optionB);
                    exam.rbOptionC.setText(exam.currentQuestion.optionC);
                    exam.rbOptionD.setText(exam.currentQuestion.optionD);
                    if (exam.currentQuestion.optionE.equals("")) {
                        exam.rbOptionE.setVisibility(View.GONE);
                    } else {
                        exam.rbOptionE.setText(exam.currentQuestion.optionE);
                        exam.rbOptionE.setVisibility(View.VISIBLE);
                    }
                    if (exam.currentQuestion.optionF.equals("")) {
                        exam.rbOptionF.setVisibility(View.GONE);
                    } else {
                        exam.rbOptionF.setText(exam.currentQuestion.optionF);
                        exam.rbOptionF.setVisibility(View.VISIBLE);
                    }
                    int selectedId = exam.currentQuestion.selectedId;
                    if (selectedId == -1) {
                        exam.rgOptions.clearCheck();
                    } else {
                        exam.rgOptions.check(selectedId);
                    }

                    b.n.a.k fm = (b.n.a.k) ((ExamActivity) context).x();
                    b.n.a.a_2 fragmentTransaction = new b.n.a.a_2(fm);
                    fragmentTransaction.e(R.anim.slide_in_up, R.anim.slide_out_down);
                    fragmentTransaction.q(((ExamActivity) context).x().a(android.R.id.content));
                    fragmentTransaction.h();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
