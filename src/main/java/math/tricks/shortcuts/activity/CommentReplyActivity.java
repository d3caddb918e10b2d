/*
 * Shows one discussion question, with its author, date, avatar and existing comments taken from
 * intent extras, and lets the user post a new comment to the server. The comment list arrives as
 * the serializable "comment_list" extra and is shown through CommentAdapter only when it is
 * non-empty. Send builds a parameter map from the session user id, the "discuss_id" extra and the
 * typed text, and hands the response to CommentSubmitListener along with this activity. Leaving
 * the screen depends on the "from" extra, and in the default case the current comment list is
 * returned to the caller as the result.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import common.util.RequestParams;
import common.dialog.DialogUtil;

import app.adapter.CommentAdapter;
import app.callbacks.CommentSubmitListener;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;
import app.model.TopicPage;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

public class CommentReplyActivity extends AppCompatActivity {

    public Context context;
    public AppCompatTextView userNameText, dateText, questionText;
    public AppCompatEditText commentEditText;
    public SimpleDraweeView userImage;
    public RecyclerView commentsList;
    public RecyclerView.LayoutManager layoutManager;
    public CommentAdapter commentAdapter;
    public ProgressDialog progressDialog;
    public RelativeLayout rootLayout;
    public Notifier messenger;
    public SessionManager sessionManager;
    public ArrayList<TopicPage> commentList;

    @Override
    public void onBackPressed() {
        // The hasExtra check comes first, so getStringExtra is only compared once the key exists.
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("single")) {
            super.onBackPressed();
        } else if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("splash")) {
            // Launched from the splash screen there is nothing to go back to, so HomeActivity is
            // opened instead; finish() only schedules this activity's destruction, so the
            // startActivity call after it still runs.
            Intent intent = new Intent(context, HomeActivity.class);
            finish();
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            // Position and list go back only when the caller supplied a position; the -1 default
            // is never used because the key's presence is checked first.
            if (getIntent().hasExtra("position")) {
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                intent.putExtra("comment_list", commentList);
            }
            // RESULT_OK is set even when no position was given, in which case the result intent
            // carries no extras.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Comment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        rootLayout = findViewById(R.id.rlRoot);
        messenger = new Notifier();
        sessionManager = new SessionManager(context);

        commentEditText = findViewById(R.id.etComment);
        userNameText = findViewById(R.id.txtUserName);
        userImage = findViewById(R.id.imgUser);
        dateText = findViewById(R.id.txtDate);
        questionText = findViewById(R.id.txtQuestion);
        // Unchecked cast: the caller must pass an ArrayList<TopicPage> here, because size() is
        // called on it below.
        commentList = (ArrayList<TopicPage>) getIntent().getSerializableExtra("comment_list");
        commentsList = findViewById(R.id.rvComment);
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing container.
        commentsList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        commentsList.setLayoutManager(layoutManager);

        userNameText.setText(getIntent().getStringExtra("name"));
        dateText.setText(getIntent().getStringExtra("date"));
        questionText.setText(getIntent().getStringExtra("question"));
        // An empty "avatar" extra shows the bundled user icon; any other value is a path appended
        // to the server base address to form the image URI.
        if (getIntent().getStringExtra("avatar").equals("")) {
            userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_user_circle));
        } else {
            userImage.setImageURI(RequestParams.builder("http://quizserver.example/").append(getIntent().getStringExtra("avatar")).toString());
        }

        // An empty list leaves the RecyclerView with no adapter at all.
        if (commentList.size() > 0) {
            commentAdapter = new CommentAdapter(context, commentList);
            commentsList.setAdapter(commentAdapter);
        }

        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentEditText.getText().toString();
                // Only an empty string is rejected, so text made only of spaces is still sent.
                if (!comment.isEmpty()) {
                    HashMap<String, String> params = RequestParams.createParams(progressDialog);
                    params.put("userid", sessionManager.getUserDetails().get("userid"));
                    params.put("discuss_id", getIntent().getStringExtra("discuss_id"));
                    params.put("comment", comment);
                    // CommentSubmitListener receives this activity and the exact text sent, so the
                    // response handler can reach the activity's public fields.
                    ApiRequester apiRequester = new ApiRequester(context, "http://quizserver.example/mobileapp/submitComment", params, new CommentSubmitListener(CommentReplyActivity.this, comment));
                    apiRequester.sendRequest();
                } else {
                    messenger.showSnackbar(rootLayout, "Please write a comment");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it follows the same "from"-based
        // exit logic as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
