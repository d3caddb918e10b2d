/*
 * Graph callback created by SocialLoginListener. It reaches the activity through that listener's
 * public field instead of holding its own reference.
 */
package app.callbacks;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the Graph "me" request: keeps the name and email on the activity and registers the user.
 */
public class SocialLoginHolder implements GraphRequest.GraphJSONObjectCallback {

    public final SocialLoginListener listener;

    public SocialLoginHolder(SocialLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            // Both keys are read with getString. A profile without an email throws after userName
            // is set, leaves userEmail unchanged, and skips registerSocialUser.
            listener.activity.userName = object.getString("name");
            listener.activity.userEmail = object.getString("email");
            listener.activity.registerSocialUser();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
