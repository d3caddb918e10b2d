/*
 * Renders user comments, one row each with user name, date, question, comment date, comment text
 * and an avatar. The caller fills the public comments list and notifies the adapter; rows are
 * inflated from custom_user_comment, and the holder looks up its six views once so binding only
 * sets values.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.UserComment;
import common.util.RequestParams;
import math.tricks.shortcuts.R;

public class CommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    /**
     * Read by position in onBindViewHolder and by getItemCount; updates must be followed by a
     * notify call from the caller, since nothing here issues one.
     */
    public ArrayList<UserComment> comments = new ArrayList<>();
    public Context context;

    public CommentAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.custom_user_comment, parent, false);
        return new CommentHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CommentHolder viewHolder = (CommentHolder) holder;
        UserComment comment = comments.get(position);
        viewHolder.userName.setText(comment.userName);
        viewHolder.date.setText(comment.date);
        viewHolder.question.setText(comment.question);
        viewHolder.commentDate.setText(comment.commentDate);
        viewHolder.comment.setText(comment.comment);
        // An empty userImage falls back to the bundled ic_user_circle drawable. Because both
        // branches set an image, a recycled row never keeps the previous comment's avatar.
        if (comment.userImage.equals("")) {
            viewHolder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user_circle));
        } else {
            // A non-empty userImage is treated as a path and appended to a fixed base address
            // before being handed to the Drawee view as a URI string.
            viewHolder.userImage.setImageURI(RequestParams.builder("http://quiz.example/").append(comment.userImage).toString());
        }

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * Five text views filled straight from the matching UserComment fields with no formatting,
         * so dates appear exactly as stored.
         */
        public AppCompatTextView userName, date, question, commentDate, comment;
        public SimpleDraweeView userImage;

        public CommentHolder(View view) {
            super(view);
            userName = (AppCompatTextView) view.findViewById(R.id.txtUserName);
            date = (AppCompatTextView) view.findViewById(R.id.txtDate);
            question = (AppCompatTextView) view.findViewById(R.id.txtQuestion);
            commentDate = (AppCompatTextView) view.findViewById(R.id.txtCommentDate);
            comment = (AppCompatTextView) view.findViewById(R.id.txtComment);
            userImage = (SimpleDraweeView) view.findViewById(R.id.imgUser);
        }
    }

}
