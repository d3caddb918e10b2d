/*
 * Fills the avatar picker of a SignupActivity from the user_avatars array of a JSON reply. Each
 * entry becomes an unselected Setting of its id and image, appended to activity.avatars. The list
 * is then given to the adapter, which is attached to the list view. onSuccess shows the given text
 * through activity.utils, and both handlers dismiss the progress dialog.
 */
package app.callbacks;

import app.data.ResponseListener;
import app.model.Setting;
import math.tricks.shortcuts.activity.SignupActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupAvatarCallback implements ResponseListener {

    private final SignupActivity activity;

    public SignupAvatarCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        activity.utils.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("user_avatars");
            for (int i = 0; i < array.length(); i++) {
                JSONObject avatarObject = array.getJSONObject(i);
                // Every entry starts unflagged, because signup has no current avatar to match.
                Setting avatar = new Setting(avatarObject.getString("id"), avatarObject.getString("image"), false);
                activity.avatars.add(avatar);
            }
            activity.avatarAdapter.items = activity.avatars;
            activity.avatarList.setAdapter(activity.avatarAdapter);
        } catch (Exception e) {
            // Any exception is caught, so avatars added before a failure remain but the adapter is
            // not attached.
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
