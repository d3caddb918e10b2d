/*
 * Labels up to six profile tabs with counts. The first five counts come from the JSON reply and
 * the sixth is the number of rows in the local bookmark table.
 */
package app.callbacks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.tabs.TabLayout;

import math.tricks.shortcuts.activity.ProfileNewActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNewResponse implements ResponseListener {

    public final ProfileNewActivity activity;

    public ProfileNewResponse(ProfileNewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(String result) {
        // Shows the given text in a snackbar and does not parse it.
        activity.progressDialog.dismiss();
        activity.sessionStore.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // getTabAt returns null for an index that has no tab, so the null checks below skip
            // labels for tabs that do not exist.
            TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
            TabLayout.Tab tab_1 = activity.tabLayout.getTabAt(1);
            TabLayout.Tab tab_2 = activity.tabLayout.getTabAt(2);
            TabLayout.Tab tab_3 = activity.tabLayout.getTabAt(3);
            TabLayout.Tab tab_4 = activity.tabLayout.getTabAt(4);
            TabLayout.Tab tab_5 = activity.tabLayout.getTabAt(5);
            if (tab != null) {
                // The counts are inserted as received; for example, discuss_count "7" gives
                // "Discuss(7)".
                tab.setText("Discuss(" + object.getString("discuss_count") + ")");
            }
            if (tab_1 != null) {
                tab_1.setText("Comment(" + object.getString("comment_count") + ")");
            }
            if (tab_2 != null) {
                tab_2.setText("Exam(" + object.getString("exam_count") + ")");
            }
            if (tab_3 != null) {
                tab_3.setText("Mock Test(" + object.getString("mock_count") + ")");
            }
            if (tab_4 != null) {
                tab_4.setText("Quiz(" + object.getString("quiz_count") + ")");
            }
            // Because tabs are labeled in order, a missing count key throws before this point, and
            // the bookmark tab then keeps its old label.
            if (tab_5 != null) {
                // Bookmark count comes from the local database, not the server
                SQLiteDatabase database = activity.localStore.getReadableDatabase();
                // Every row of the bookmark table is queried, so the row count is the label; for
                // example, 3 rows give "Bookmark Questions(3)". The cursor and database are closed
                // before the text is set.
                Cursor cursor = database.query("bookmark", new String[]{"question_id"}, null, null, null, null, null);
                int bookmarkCount = cursor.getCount();
                cursor.close();
                database.close();
                tab_5.setText("Bookmark Questions(" + bookmarkCount + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after labeling or after a parse failure.
        activity.progressDialog.dismiss();
    }
}
