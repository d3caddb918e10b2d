/*
 * Handles the reply to an avatar change made from a SelectAvatarActivity, reaching its progress
 * dialog, snackbar helper and session through public fields. onSuccess shows the given text as a
 * snackbar. onError parses the text as JSON and, on result "1", saves the activity's
 * selectedAvatar as "user_avatar" in the session before confirming. Both handlers end by
 * dismissing the progress dialog.
 */
package app.callbacks;

import app.data.ResponseListener;
import math.tricks.shortcuts.activity.SelectAvatarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarChangeCallback implements ResponseListener {

    private final SelectAvatarActivity activity;

    public AvatarChangeCallback(SelectAvatarActivity activity) {
        this.activity = activity;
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
            if (object.getString("result").equals("-1")) {
                activity.helper.showSnackbar(activity.rootLayout, "Something went wrong.");
            } else if (object.getString("result").equals("1")) {
                // Writes through the session's editor and then calls commit, so the new value is
                // stored before the confirmation appears.
                activity.session.editor.putString("user_avatar", activity.selectedAvatar);
                activity.session.editor.commit();
                activity.helper.showSnackbar(activity.rootLayout, "Successfully changed your avatar.");
            }
        } catch (JSONException e) {
            // Text that is not JSON, or has no "result", is only logged, and the dialog is still
            // dismissed below.
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
