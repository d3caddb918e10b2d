/*
 * Callback for the login flow in SocialLoginActivity. Only a successful login leads anywhere,
 * through an asynchronous profile request whose reply SocialLoginHolder handles.
 */
package app.callbacks;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

import math.tricks.shortcuts.activity.SocialLoginActivity;

/**
 * Facebook login result: on success the user's name and email are asked for with a Graph "me"
 * request, which SocialLoginHolder hands on to registerSocialUser.
 */
public class SocialLoginListener implements FacebookCallback<LoginResult> {

    public final SocialLoginActivity activity;

    public SocialLoginListener(SocialLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new SocialLoginHolder(this));
        Bundle parameters = new Bundle();
        // Only name and email are requested, matching the two keys SocialLoginHolder reads.
        parameters.putString("fields", "name,email");
        request.setParameters(parameters);
        // The request runs asynchronously, so onSuccess returns at once and registration happens
        // later, in the callback.
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // Cancel and error are only logged, so the user stays on the login screen with no message.
        Log.d("facebookLogin", "cancelled");
    }

    @Override
    public void onError(FacebookException error) {
        Log.e("facebookError", error.toString());
    }
}
