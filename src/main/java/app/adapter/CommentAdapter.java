package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.ReplyModel;
import app.model.TopicPage;
import b.b.c.i_2;
import d.b.a.a_2;
import d.b.a.b_2;
import d.b.a.c_2;
import math.tricks.shortcuts.R;

/**
 * Comment list where each TopicPage is a comment and its items list holds the ReplyModel replies.
 */
public class CommentAdapter extends b_2<TopicPage, ReplyModel, CommentAdapter.CommentReplyHolder, CommentAdapter.CommentHolder> {
    public Context context;
    public ArrayList<TopicPage> comments;
    /**
     * These hold the latest reply dialog and its input. ReplyClickListener reads both fields, so
     * they always refer to the most recently opened dialog.
     */
    public i_2 replyDialog;
    public AppCompatEditText replyInput;
    public LayoutInflater inflater;

    public class CommentHolder extends a_2 {
        public AppCompatTextView comment;
        public AppCompatTextView userName;
        public SimpleDraweeView userImage;
        public AppCompatTextView date;

        public CommentHolder(View itemView) {
            super(itemView);
            this.userName = (AppCompatTextView) itemView.findViewById(R.id.txtUserName);
            this.date = (AppCompatTextView) itemView.findViewById(R.id.txtDate);
            this.comment = (AppCompatTextView) itemView.findViewById(R.id.txtComment);
            this.userImage = (SimpleDraweeView) itemView.findViewById(R.id.imgUser);
        }
    }

    public class CommentReplyHolder extends c_2 {
        public AppCompatTextView comment;
        public AppCompatTextView date;
        public AppCompatButton replyButton;
        public AppCompatTextView replyCount;
        public AppCompatTextView userName;
        public SimpleDraweeView userImage;

        class ReplyButtonListener implements View.OnClickListener {
            ReplyButtonListener() {
            }

            @Override
            public void onClick(View v) {
                int position = CommentReplyHolder.this.e();
                if (position != -1) {
                    position = CommentReplyHolder.this.x.k(position);
                }
                TopicPage item = CommentAdapter.this.comments.get(position);
                CommentAdapter.this.send_reply(item.id, item.items, position);
            }
        }

        public CommentReplyHolder(View itemView) {
            super(itemView);
            this.userName = (AppCompatTextView) itemView.findViewById(R.id.txtUserName);
            this.date = (AppCompatTextView) itemView.findViewById(R.id.txtDate);
            this.comment = (AppCompatTextView) itemView.findViewById(R.id.txtComment);
            this.replyCount = (AppCompatTextView) itemView.findViewById(R.id.txtNumReply);
            this.userImage = (SimpleDraweeView) itemView.findViewById(R.id.imgUser);
            this.replyButton = (AppCompatButton) itemView.findViewById(R.id.btnReply);
            this.replyButton.setOnClickListener(new ReplyButtonListener());
        }
    }

    public CommentAdapter(Context context, ArrayList<TopicPage> comments) {
        super(comments);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The same list is handed to the superclass, so a comment looked up here matches what is
        // shown.
        this.comments = comments;
    }

    @Override
    public int b(int position) {
        boolean slug = b.get(position).slug;
        k(position);
        // A true slug flag gives view type 0, otherwise 1.
        if (slug) {
            return 0;
        }
        i(position);
        return 1;
    }

    /**
     * Builds a fresh dialog on every tap, replacing replyInput and replyDialog. The send button is
     * bound to this comment's id, reply list and position.
     */
    private void send_reply(String comment_id, ArrayList<ReplyModel> list, int comment_position) {
        Activity activity = (Activity) this.context;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_send_reply, null);
        this.replyInput = (AppCompatEditText) view.findViewById(R.id.etReply);
        ((AppCompatButton) view.findViewById(R.id.btnSend)).setOnClickListener(new ReplyClickListener(this, comment_id, list, comment_position));
        i_2.a_2 builder = new i_2.a_2(this.context);
        builder.a.o = view;
        this.replyDialog = builder.a();
        this.replyDialog.show();
    }
}
