/*
 * Applies the server's answer to a settings change made in SettingsActivity, with the key given at
 * construction choosing the action. On result "1", key "notif" saves activity.notifValue as
 * discuss_notification and brings the switch in line with it; any other key logs the session out.
 * Other results show an error snackbar. onSuccess shows the given text, and both handlers dismiss
 * the progress dialog.
 */
package app.callbacks;

import app.data.ResponseListener;
import math.tricks.shortcuts.activity.SettingsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsToggleCallback implements ResponseListener {

    private final SettingsActivity activity;
    /**
     * "notif" selects the notification branch; any other value leads to logout once result "1"
     * arrives.
     */
    private final String key;

    public SettingsToggleCallback(SettingsActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        activity.helper.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                if (key.equals("notif")) {
                    activity.session.editor.putString("discuss_notification", activity.notifValue);
                    activity.session.editor.commit();
                    // With the listener off, setting the switch does not send the request again.
                    activity.listenerEnabled = false;
                    // A stored "0" checks the switch, and any other value, such as "1", unchecks
                    // it.
                    if (activity.session.getUserDetails().get("discuss_notification").equals("0")) {
                        activity.notificationSwitch.setChecked(true);
                    } else {
                        activity.notificationSwitch.setChecked(false);
                    }
                    // Turned back on so later toggles by the user send requests again.
                    activity.listenerEnabled = true;
                } else {
                    activity.session.logout();
                }
            } else {
                // The stored setting and the switch are left unchanged when result is not "1".
                activity.helper.showSnackbar(activity.rootLayout, "Something went wrong.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
