/*
 * Turns the bookmarks reply into Question objects for BookmarksListQuestionActivity's list, or
 * shows a message in its error text. onError receives the raw JSON reply, rebuilds the activity's
 * shared bookmarks list, then hands that same list to bookmarkAdapter and attaches the adapter to
 * the recycler view. onSuccess receives a plain message and only shows it. Both paths dismiss the
 * activity's progress dialog, so that dialog must already exist when either is called.
 */
package app.callbacks;

import android.view.View;

import math.tricks.shortcuts.activity.BookmarksListQuestionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;
import app.model.Question;

public class BookmarksResponseHandler implements ResponseListener {

    public final BookmarksListQuestionActivity activity;

    public BookmarksResponseHandler(BookmarksListQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        this.activity.progressDialog.dismiss();

        this.activity.errorTextView.setVisibility(View.VISIBLE);
        this.activity.errorTextView.setText(message);
    }

    @Override
    public void onError(String response) {
        try {
            JSONArray jsonArray = new JSONObject(response).getJSONArray("bookmarks");

            // The list is cleared before it is refilled, so a repeated reply replaces the items
            // instead of appending to them. For example, a second reply of 3 bookmarks leaves 3
            // items, not 6.
            this.activity.bookmarks.clear();

            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every field is read with getString, so an item missing any key throws
                // JSONException and ends the loop with the earlier items already added. The
                // trailing numeric arguments are the same for every bookmark.
                Question questionNew = new Question(
                        jsonObject.getString("id"),
                        jsonObject.getString("question"),
                        jsonObject.getString("image"),
                        jsonObject.getString("option1"),
                        jsonObject.getString("option2"),
                        jsonObject.getString("option3"),
                        jsonObject.getString("option4"),
                        jsonObject.getString("option5"),
                        jsonObject.getString("option6"),
                        jsonObject.getString("answer"),
                        jsonObject.getString("instruction"),
                        jsonObject.getString("explanation"),
                        0,
                        -1,
                        0,
                        0,
                        1);

                this.activity.bookmarks.add(questionNew);
            }

            if (this.activity.bookmarks.size() > 0) {
                // The adapter gets the activity's own list object, so later changes to bookmarks
                // reach the adapter as well.
                this.activity.bookmarkAdapter.items = this.activity.bookmarks;
                this.activity.bookmarksRecyclerView.setAdapter(this.activity.bookmarkAdapter);
            } else {
                this.activity.errorTextView.setVisibility(View.VISIBLE);
                this.activity.errorTextView.setText("No question bookmark by you.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after both the parse and the catch, so a malformed reply still closes the
        // dialog but sets no adapter and no error text.
        this.activity.progressDialog.dismiss();
    }
}
