/*
 * Reads notif_count from the JSON reply, saves it in the session preferences when it is positive,
 * and refreshes the home badge.
 */
package app.callbacks;

import com.google.android.material.snackbar.Snackbar;

import math.tricks.shortcuts.activity.HomeActivity;

import app.data.ResponseListener;

import org.json.JSONObject;

public class HomeNotificationResponse implements ResponseListener {

    public final HomeActivity activity;

    public HomeNotificationResponse(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Shows the given text as a long snackbar.
        Snackbar.make(activity.rootLayout, result, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A count of zero or less is not written, so the count saved earlier stays in the
            // session while the badge is still refreshed.
            if (object.getInt("notif_count") > 0) {
                activity.session.editor.putString("notif_count", String.valueOf(object.getInt("notif_count")));
                activity.session.editor.commit();
            }
            activity.updateNotifBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
