/*
 * Labels the first three profile tabs with the discuss, comment and exam counts from the JSON
 * reply and then closes the progress dialog.
 */
package app.callbacks;

import com.google.android.material.tabs.TabLayout;

import math.tricks.shortcuts.activity.ProfileActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponse implements ResponseListener {

    public final ProfileActivity activity;

    public ProfileResponse(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        // Shows the given text in a snackbar on the coordinator layout and does not parse it.
        activity.sessionStore.showSnackbar(activity.coordinatorLayout, result);
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A tab index with no tab gives null, and the null checks skip its label.
            TabLayout.Tab tab = activity.tabLayout.getTabAt(0);
            TabLayout.Tab tab_1 = activity.tabLayout.getTabAt(1);
            TabLayout.Tab tab_2 = activity.tabLayout.getTabAt(2);
            if (tab != null) {
                // For example, discuss_count "4" gives "Discusses(4)". A missing key throws and
                // leaves this tab and the tabs after it unchanged.
                tab.setText("Discusses(" + object.getString("discuss_count") + ")");
            }
            if (tab_1 != null) {
                tab_1.setText("Comments(" + object.getString("comment_count") + ")");
            }
            if (tab_2 != null) {
                tab_2.setText("Exams(" + object.getString("exam_count") + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.progressDialog.dismiss(); /*Turn ProgressBAr off*/

    }
}
