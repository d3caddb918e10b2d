/*
 * Loads the avatar choices for a SelectAvatarActivity from the user_avatars array of a JSON reply.
 * Each entry becomes a Setting whose flag marks the image equal to the session's stored
 * user_avatar. The list is then handed to the adapter, which is attached to the list view.
 * onSuccess only shows the given text as a snackbar. Both handlers dismiss the progress dialog.
 */
package app.callbacks;

import app.data.ResponseListener;
import app.model.Setting;
import math.tricks.shortcuts.activity.SelectAvatarActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAvatarCallback implements ResponseListener {

    private final SelectAvatarActivity activity;

    public SelectAvatarCallback(SelectAvatarActivity activity) {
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
            JSONArray array = object.getJSONArray("user_avatars");
            for (int i = 0; i < array.length(); i++) {
                // Reset for each entry, so only the matching image is flagged.
                boolean flag = false;
                JSONObject avatarObject = array.getJSONObject(i);
                // On a match at index 2, selectedPosition becomes 2, previousPosition becomes -1
                // and selectedAvatar holds that image. If several entries match, the last one sets
                // the position.
                if (avatarObject.getString("image").equals(activity.session.getUserDetails().get("user_avatar"))) {
                    activity.previousPosition = -1;
                    activity.selectedPosition = i;
                    activity.selectedAvatar = avatarObject.getString("image");
                    flag = true;
                }
                Setting avatar = new Setting(avatarObject.getString("id"), avatarObject.getString("image"), flag);
                activity.avatars.add(avatar);
            }
            activity.avatarAdapter.items = activity.avatars;
            activity.avatarList.setAdapter(activity.avatarAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
