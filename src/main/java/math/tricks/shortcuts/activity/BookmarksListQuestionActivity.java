/*
 * Lists the user's bookmarked questions for the menu named in the "menu" intent extra. The local
 * BookmarkDb is counted first. If it holds any bookmarks, their question ids are read from the
 * "bookmark" table, joined with commas and posted with the menu to the server.
 * BookmarksResponseHandler receives this activity to handle the reply. With no bookmarks, only an
 * error message is shown and no request is made.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.dialog.DialogUtil;

import app.adapter.QuestionAdapter;
import app.callbacks.BookmarksResponseHandler;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.model.Question;

import java.util.ArrayList;
import java.util.HashMap;

import math.tricks.shortcuts.R;

public class BookmarksListQuestionActivity extends AppCompatActivity {

    public ArrayList<Question> bookmarks;
    public Context context;
    public ProgressDialog progressDialog;
    public BookmarkDb bookmarkDatabase;


    public QuestionAdapter bookmarkAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView bookmarksRecyclerView;

    public AppCompatTextView errorTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_list_question);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bookmark Questions List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);

        bookmarkDatabase = new BookmarkDb(context);

        errorTextView = (AppCompatTextView) findViewById(R.id.errorTextView);

        bookmarks = new ArrayList<>();

        bookmarksRecyclerView = (RecyclerView) findViewById(R.id.rvBookmarks);
        layoutManager = new LinearLayoutManager(context);
        bookmarksRecyclerView.setLayoutManager(layoutManager);
        bookmarkAdapter = new QuestionAdapter(context);

        // The server is contacted only when at least one bookmark exists locally for this menu.
        if( bookmarkDatabase.countBookmarks( getIntent().getStringExtra("menu")) > 0){

            // The progress dialog is shown before the request starts; this class does not dismiss
            // it.
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("menu", getIntent().getStringExtra("menu"));

            // Comma separated ids of the questions bookmarked under this menu
            String menu = getIntent().getStringExtra("menu");
            SQLiteDatabase readableDatabase = bookmarkDatabase.getReadableDatabase();
            // Selects only question_id for rows whose question_menu equals the menu, passed as a
            // bound argument.
            Cursor cursor = readableDatabase.query("bookmark", new String[]{"question_id"}, "question_menu =?",
                    new String[]{menu}, null, null, null);
            String bookmarkIds = "";
            while (cursor.moveToNext()) {
                String questionId = cursor.getString(cursor.getColumnIndexOrThrow("question_id"));
                // The first id goes in without a comma, so ids 12, 45 and 7 become "12,45,7".
                if (bookmarkIds.equals("")) {
                    bookmarkIds = questionId;
                } else {
                    bookmarkIds = bookmarkIds + "," + questionId;
                }
            }
            // The cursor and database are closed once the ids are collected, before the network
            // request is sent.
            cursor.close();
            readableDatabase.close();
            params.put("questions_id", bookmarkIds );

            // The request carries two parameters, "menu" and "questions_id".
            new ApiRequester(context, "http://api.example/mobileapp/getUserBookmarks", params,
                              new BookmarksResponseHandler(BookmarksListQuestionActivity.this)
            ).sendRequest();
        } else {
            // Shown when the menu has no local bookmarks.
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText("No question bookmark by you.");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
