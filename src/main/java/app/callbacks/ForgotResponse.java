/*
 * Handles the reply to a recovery request made by mobile number. onError logs and shows the raw
 * reply, then parses it. Result "-1" reports an unregistered number, "1" swaps the verify layout
 * for the verified layout, and any other code shows "Err".
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import math.tricks.shortcuts.activity.ForgotActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotResponse implements ResponseListener {

    public final ForgotActivity activity;

    public ForgotResponse(ForgotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Shows the given text as-is in a snackbar.
        activity.progressDialog.dismiss();
        activity.apiHelper.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String result) {
        Log.d("FORGO", result);
        // The raw reply is shown before it is parsed, and the parsed outcome then shows a second
        // message.
        activity.apiHelper.showSnackbar(activity.rootLayout, result);

        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("result").equals("-1")) {
                Log.d("FORGOT","HERE1");
               activity.apiHelper.showSnackbar(activity.rootLayout, "You are not registered with this mobile number.");
            } else {
                if (response.getString("result").equals("1")) {
                    // Only result "1" changes layouts; every other outcome leaves the verify
                    // layout on screen.
                    activity.verifyMobileLayout.setVisibility(View.GONE);
                    activity.verifiedMobileLayout.setVisibility(View.VISIBLE);
                    activity.apiHelper.showSnackbar(activity.rootLayout, "Successs");
                } else activity.apiHelper.showSnackbar(activity.rootLayout, "Err");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not the reply parsed.
        activity.progressDialog.dismiss();
    }
}
