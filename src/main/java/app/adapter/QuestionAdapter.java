/*
 * Lists Question items, each row showing a prefix built from its position followed by the
 * question's HTML turned into text. Tapping a row passes the whole Question to
 * BookmarkQuestionDetailActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Question;
import common.util.RequestParams;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.BookmarkQuestionDetailActivity;

public class QuestionAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<Question> items = new ArrayList<>();
    public LayoutInflater inflater;

    public class QuestionHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView questionText;
        public RelativeLayout layout;

        class QuestionClickListener implements View.OnClickListener {
            QuestionClickListener() {
            }

            @Override
            public void onClick(View v) {
                // The tapped Question itself goes as an extra, so Question must be Serializable or
                // Parcelable for this putExtra to compile.
                Question model = QuestionHolder.this.outerAdapter().items.get(QuestionHolder.this.getAdapterPosition());
                Intent intent = new Intent(QuestionAdapter.this.context, BookmarkQuestionDetailActivity.class);
                intent.putExtra("questionModel", model);
                QuestionAdapter.this.context.startActivity(intent);
            }
        }

        public QuestionHolder(View itemView) {
            super(itemView);
            this.questionText = (AppCompatTextView) itemView.findViewById(R.id.txtQuestion);
            this.layout = (RelativeLayout) itemView.findViewById(R.id.rlQuestion);
            this.layout.setOnClickListener(new QuestionClickListener());
        }

        final QuestionAdapter outerAdapter() {
            return QuestionAdapter.this;
        }
    }

    public QuestionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(this.inflater.inflate(R.layout.custom_single_question, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionHolder myHolder = (QuestionHolder) holder;
        Question item = (Question) this.items.get(position);
        // Html.fromHtml with a flags argument exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            StringBuilder builder = new StringBuilder();
            // RequestParams.appendIndex gets the zero-based position, the value 1, the builder and
            // a ". " separator, and fills in the row's prefix before the question text is added.
            RequestParams.appendIndex(position, 1, builder, ". ");
            // Appending the Spanned result to a StringBuilder and calling toString keeps only its
            // characters, so HTML styling such as bold does not reach the TextView.
            myHolder.questionText.setText(builder.append((Object) Html.fromHtml(item.questionHtml, 63)).toString());
        } else {
            StringBuilder builder = new StringBuilder();
            RequestParams.appendIndex(position, 1, builder, ". ");
            myHolder.questionText.setText(builder.append((Object) Html.fromHtml(item.questionHtml)).toString());
        }
    }
}
