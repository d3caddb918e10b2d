// Stand-in for the Facebook SDK's LoginManager: there is no Facebook login screen here. The login
// intent (request code CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) answers nothing
// by itself; the result a test or a manual run hands to CallbackManager.onActivityResult decides:
// RESULT_OK with the extras "access_token" (and "user_id", "name", "email") is a login,
// RESULT_OK without a token is an error, RESULT_CANCELED or no data is a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK's logOut clears the current access token and profile; this one changes nothing.
     */
    public void logOut() {
        // No login is kept between attempts here, so there is nothing to clear.
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                        } else if (data.getStringExtra("access_token") == null) {
                            callback.onError(new FacebookException("Log in attempt failed"));
                        } else {
                            // A successful login here does not become the current access token,
                            // unlike the SDK, which sets it before calling onSuccess.
                            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"),
                                    data.getStringExtra("user_id"), data.getStringExtra("name"), data.getStringExtra("email"))));
                        }
                        return true;
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }
}
