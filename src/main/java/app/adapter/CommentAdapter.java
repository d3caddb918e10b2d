/*
 * Shows comments as expandable parents with their replies as children, using the expandable
 * RecyclerView library's parent and child holders. Parents are TopicPage objects whose fields are
 * reused for comment data. Each parent's items list gives the reply count and is handed to the
 * reply flow. The reply button opens a dialog whose input field and dialog are stored on the
 * adapter. ReplyClickListener reads those two fields back when send is tapped, so send_reply must
 * run before that listener.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.model.ReplyModel;
import app.model.TopicPage;
import common.util.RequestParams;
import math.tricks.shortcuts.R;

/**
 * The generic order is parent type, child type, parent holder, child holder. So CommentReplyHolder
 * draws the comment rows and CommentHolder the reply rows, whatever their names suggest.
 */
public class CommentAdapter extends ExpandableRecyclerAdapter<TopicPage, ReplyModel, CommentAdapter.CommentReplyHolder, CommentAdapter.CommentHolder> {
    public Context context;
    /**
     * The same list is handed to the superclass. Click handlers index into it with the parent
     * position, so it must stay in step with the adapter's parents.
     */
    public ArrayList<TopicPage> comments;
    /**
     * Replaced each time send_reply runs, so only the most recent dialog and its input can be
     * reached from here.
     */
    public AlertDialog replyDialog;
    public AppCompatEditText replyInput;
    public LayoutInflater inflater;

    public class CommentHolder extends ChildViewHolder {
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

    public class CommentReplyHolder extends ParentViewHolder {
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
                // getParentAdapterPosition gives -1 when the row is not bound to a parent, and the
                // tap is ignored in that case.
                int position = CommentReplyHolder.this.getParentAdapterPosition();
                if (position == -1) {
                    return;
                }
                TopicPage item = CommentAdapter.this.comments.get(position);
                // The comment id, its reply list and its parent position are passed on to the
                // dialog's send listener.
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
        this.comments = comments;
    }

    @Override
    public CommentReplyHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return new CommentReplyHolder(inflater.inflate(R.layout.custom_comment, parent, false));
    }

    @Override
    public CommentHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(inflater.inflate(R.layout.custom_reply, parent, false));
    }

    @Override
    public void onBindParentViewHolder(CommentReplyHolder holder, int parentPosition, TopicPage comment) {
        // Parent rows reuse TopicPage fields: slug as the author name, type as the comment body
        // and description as the avatar path.
        holder.userName.setText(comment.slug);
        holder.date.setText(comment.date);
        holder.comment.setText(comment.type);
        // The count is the size of the parent's items list. For example, three replies shows "3
        // Replies".
        holder.replyCount.setText(comment.items.size() + " Replies");
        showAvatar(holder.userImage, comment.description);
    }

    @Override
    public void onBindChildViewHolder(CommentHolder holder, int parentPosition, int childPosition, ReplyModel reply) {
        holder.userName.setText(reply.name);
        holder.date.setText(reply.date);
        holder.comment.setText(reply.reply);
        showAvatar(holder.userImage, reply.avatar);
    }

    private void showAvatar(SimpleDraweeView image, String avatar) {
        // An empty avatar path falls back to a bundled user icon. Otherwise the path is appended
        // to a server base address.
        if (avatar.equals("")) {
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user_circle));
        } else {
            image.setImageURI(RequestParams.builder("http://quizserver.example/").append(avatar).toString());
        }
    }

    private void send_reply(String comment_id, ArrayList<ReplyModel> list, int comment_position) {
        // The context must be an Activity, because its inflater builds the dialog view.
        Activity activity = (Activity) this.context;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_send_reply, null);
        this.replyInput = (AppCompatEditText) view.findViewById(R.id.etReply);
        ((AppCompatButton) view.findViewById(R.id.btnSend)).setOnClickListener(new ReplyClickListener(this, comment_id, list, comment_position));
        // The send button's listener gets this adapter plus the comment id, reply list and
        // position. It reads replyInput and replyDialog back from the adapter, so both are set
        // before the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setView(view);
        this.replyDialog = builder.create();
        this.replyDialog.show();
    }
}
