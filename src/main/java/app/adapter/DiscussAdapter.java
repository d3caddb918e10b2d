/*
 * Binds a list of discussion items into rows that show the author, the date, a two-line question
 * preview, the upvote state and the comment count, and turns row taps into comment, upvote and
 * share actions. Every action first reads the "IsLoggedIn" flag from the "Shared" preferences, and
 * a signed-out user is sent to SocialLoginActivity instead. Comment and question taps open
 * CommentReplyActivity through the host activity so that a result comes back. Upvote taps go
 * through doUpvotes, whose UpvoteCallback updates both the tapped row's views and the matching
 * DiscussItem so that later binds agree. Sharing asks Firebase Dynamic Links for a short link
 * asynchronously and opens the share chooser only once that link exists.
 */
package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.data.ApiRequester;
import app.model.DiscussItem;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.CommentReplyActivity;
import math.tricks.shortcuts.activity.SocialLoginActivity;

public class DiscussAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by position in every bind and click handler. Nothing here calls a notify
     * method, so whoever changes the list must do so. UpvoteCallback writes upvoteCount and
     * userUpvote back into its entries.
     */
    public ArrayList<DiscussItem> discussions = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    /**
     * Shared by all upvote requests: doUpvotes hands it to RequestParams.createParams, and
     * UpvoteCallback dismisses it on every response.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept alongside context because startActivityForResult belongs to Activity and is not
     * available on a plain Context.
     */
    public Activity activity;

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so the RecyclerView pool only hands a holder
        // back to the position it was created for.
        return position;
    }

    public DiscussAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.context);
        progressDialog = DialogUtil.createProgressDialog(this.context);

    }

    @Override
    public int getItemCount() {
        return discussions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_discuss, parent, false);
        DiscussViewHolder discussViewHolder = new DiscussViewHolder(view);
        return discussViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DiscussViewHolder.
        final DiscussViewHolder viewHolder = (DiscussViewHolder) holder;
        final DiscussItem discuss = discussions.get(position);
        viewHolder.userName.setText(discuss.name);
        viewHolder.date.setText(discuss.date);

        viewHolder.questionText.setText(discuss.question);
        // "read more" is shown only when the question needs more than two lines
        viewHolder.questionText.post(new Runnable() {
            // Runs after the TextView has been laid out, when getLineCount reflects the wrapped
            // text. The two-line cap is set after the check so that the first measurement sees the
            // full line count.
            @Override
            public void run() {
                if (viewHolder.questionText.getLineCount() > 2) {
                    viewHolder.readMore.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.readMore.setVisibility(View.GONE);
                }
                viewHolder.questionText.setMaxLines(2);
            }
        });


        // upvoteCount is a String, so setText shows it as text. The comment count is wrapped in
        // String.valueOf because setText(int) would treat a bare number as a resource id.
        viewHolder.upvoteText.setText(discuss.upvoteCount);
        viewHolder.commentCount.setText(String.valueOf(discuss.comments.size()));

        // The literal string "null", matched ignoring case, means the user has not upvoted. Any
        // other value shows the highlighted icon and a blue count, matching what UpvoteCallback
        // stores after a toggle.
        if (discuss.userUpvote.equalsIgnoreCase("null")) {
            viewHolder.upvoteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_upvote));
            viewHolder.upvoteText.setTextColor(context.getResources().getColor(R.color.dark_grey));
        } else {
            viewHolder.upvoteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_upvote_me));
            viewHolder.upvoteText.setTextColor(context.getResources().getColor(R.color.blue));
        }
        if (discuss.avatar.equals("")) {
            viewHolder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user_circle));
        } else {
            // The avatar value is appended to the backend base address and loaded by Fresco's
            // SimpleDraweeView.
            viewHolder.userImage.setImageURI(RequestParams.builder("http://backend.example/").append(discuss.avatar).toString());
        }
    }

    /**
     * Holds one row's views and wires its click listeners once, at creation. The handlers look up
     * the current item through getAdapterPosition at click time rather than capturing the item
     * that was bound.
     */
    public class DiscussViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView userName, date, commentCount, questionText, upvoteText, readMore;
        public LinearLayout upvoteLayout, commentLayout, shareLayout;
        public AppCompatImageView upvoteIcon;
        public RelativeLayout questionLayout;
        public SimpleDraweeView userImage;

        public DiscussViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.txtUserName);
            date = itemView.findViewById(R.id.txtDate);
            questionText = itemView.findViewById(R.id.txtQuestion);
            upvoteText = itemView.findViewById(R.id.txtUpvote);
            commentCount = itemView.findViewById(R.id.txtComment);
            readMore = itemView.findViewById(R.id.txtReadMore);
            upvoteLayout = itemView.findViewById(R.id.llUpvote);
            commentLayout = itemView.findViewById(R.id.llComment);
            shareLayout = itemView.findViewById(R.id.llShare);
            upvoteIcon = itemView.findViewById(R.id.imgUpvote);
            userImage = itemView.findViewById(R.id.imgUser);
            questionLayout = itemView.findViewById(R.id.rlQuestion);


            // A signed-in user gets CommentReplyActivity with the item's id, author, avatar, date,
            // question, comments and adapter position. Anyone else goes to SocialLoginActivity
            // tagged with menu "discuss".
            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = context.getSharedPreferences("Shared", 0);
                    prefs.edit().apply();
                    // A missing flag defaults to false, so a device that never stored it is
                    // treated as signed out.
                    boolean is_login = prefs.getBoolean("IsLoggedIn", false);
                    if (is_login) {
                        DiscussItem discussItem = getOuterAdapter().discussions.get(getAdapterPosition());
                        Intent intent = new Intent(context, CommentReplyActivity.class);
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("discuss_id", discussItem.id);
                        intent.putExtra("name", discussItem.name);
                        intent.putExtra("avatar", discussItem.avatar);
                        intent.putExtra("date", discussItem.date);
                        intent.putExtra("question", discussItem.question);
                        intent.putExtra("comment_list", discussItem.comments);
                        // Request code 100 routes the result to this activity's onActivityResult,
                        // and the position extra travels with the request.
                        activity.startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(context, SocialLoginActivity.class);
                        intent.putExtra("menu", "discuss");
                        context.startActivity(intent);
                    }
                }
            });
            // Tapping the question area behaves exactly like the comment button.
            questionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = context.getSharedPreferences("Shared", 0);
                    prefs.edit().apply();
                    boolean is_login = prefs.getBoolean("IsLoggedIn", false);
                    if (is_login) {
                        DiscussItem discussItem = getOuterAdapter().discussions.get(getAdapterPosition());
                        Intent intent = new Intent(context, CommentReplyActivity.class);
                        intent.putExtra("position", getAdapterPosition());
                        intent.putExtra("discuss_id", discussItem.id);
                        intent.putExtra("name", discussItem.name);
                        intent.putExtra("avatar", discussItem.avatar);
                        intent.putExtra("date", discussItem.date);
                        intent.putExtra("question", discussItem.question);
                        intent.putExtra("comment_list", discussItem.comments);
                        activity.startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(context, SocialLoginActivity.class);
                        intent.putExtra("menu", "discuss");
                        context.startActivity(intent);
                    }
                }
            });
            upvoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = context.getSharedPreferences("Shared", 0);
                    prefs.edit().apply();
                    boolean is_login = prefs.getBoolean("IsLoggedIn", false);
                    if (is_login) {
                        DiscussItem discussItem = getOuterAdapter().discussions.get(getAdapterPosition());
                        // The count passed on is the value before this tap; UpvoteCallback adds or
                        // subtracts one from it depending on the server's answer.
                        String discussId = discussItem.id, count = discussItem.upvoteCount;
                        // The holder's own count and icon views and the position are handed over
                        // so that the callback can update this row without a rebind.
                        getOuterAdapter().doUpvotes(discussId, count, upvoteText, upvoteIcon, getAdapterPosition());
                    } else {
                        Intent intent = new Intent(context, SocialLoginActivity.class);
                        intent.putExtra("menu", "discuss");
                        context.startActivity(intent);
                    }
                }
            });
            // Sharing is also gated on login; signed-out users are sent to the login screen as in
            // the other handlers.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs = context.getSharedPreferences("Shared", 0);
                    prefs.edit().apply();
                    boolean is_login = prefs.getBoolean("IsLoggedIn", false);
                    if (is_login) {
                        DiscussItem discussItem = getOuterAdapter().discussions.get(getAdapterPosition());

                        // Built before the asynchronous call and declared final so that the
                        // completion listener can place it in front of the short link.
                        final String discussText = RequestParams.join(RequestParams.builder("Hey, check this discussion: \n\n"), discussItem.question, "\n\n");
                        // The long link carries the discussion id as a query parameter. Firebase
                        // shortens it asynchronously, and the listener runs once the request
                        // completes.
                        FirebaseDynamicLinks.getInstance().createDynamicLink()
                                .setLongLink(Uri.parse(RequestParams.builder("https://links.example/?link=http://deeplink.example/?doubt_code=")
                                        .append(discussItem.id)
                                        .append("&apn=math.tricks.shortcuts&afl=https://play.google.com/store/apps/details?id=math.tricks.shortcuts")
                                        .toString()))
                                .buildShortDynamicLink()
                                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                    @Override
                                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                        // On success the shared text is the message followed by
                                        // the short link. On failure only a toast appears and
                                        // nothing is shared.
                                        if (task.isSuccessful()) {
                                            Uri refer = task.getResult().getShortLink();
                                            Uri flowchartlink = task.getResult().getPreviewLink();
                                            Intent sendIntent = new Intent();
                                            sendIntent.setAction(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, discussText + refer);
                                            context.startActivity(Intent.createChooser(sendIntent, "Share using ..."));
                                        } else {
                                            Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });
                    } else {
                        Intent intent = new Intent(context, SocialLoginActivity.class);
                        intent.putExtra("menu", "discuss");
                        context.startActivity(intent);
                    }
                }
            });


        }

        /**
         * Gives the anonymous listeners a named route to the enclosing adapter's list and to
         * doUpvotes.
         */
        final DiscussAdapter getOuterAdapter() {
            return DiscussAdapter.this;
        }
    }

    /**
     * Sends an upvote toggle for discussion cid. The server's answer decides whether the count
     * goes up or down, so this method changes no views itself.
     */
    void doUpvotes(String cid, final String count, final AppCompatTextView txtCount, final AppCompatImageView imgCount, final int position) {
        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        SharedPreferences prefs = context.getSharedPreferences("Shared", 0);
        HashMap hashMap = RequestParams.createSessionMap(prefs);
        // Without a stored userid, the request goes out as user "0".
        hashMap.put("userid", prefs.getString("userid", "0"));
        hashMap.put("name", prefs.getString("name", ""));
        hashMap.put("mobile", prefs.getString("mobile", ""));
        hashMap.put("email", prefs.getString("email", ""));
        hashMap.put("user_avatar", prefs.getString("user_avatar", ""));
        hashMap.put("type", prefs.getString("type", "0"));
        hashMap.put("start_date", prefs.getString("start_date", ""));
        hashMap.put("end_date", prefs.getString("end_date", ""));
        hashMap.put("notif_count", prefs.getString("notif_count", "0"));
        hashMap.put("discuss_notification", prefs.getString("discuss_notification", "0"));


        // Of the values gathered above, only userid is sent, together with discuss_id.
        params.put("userid", (String) hashMap.get("userid"));
        params.put("discuss_id", cid);
        // UpvoteCallback receives the pre-tap count, the row's count and icon views and the
        // position, so the reply can be applied to the right row and list entry.
        new ApiRequester(context, "http://backend.example/mobileapp/submitUpvotes", params,
                new UpvoteCallback(this, count, txtCount, imgCount, position)).sendRequest();

    }
}
