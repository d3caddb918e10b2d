/*
 * Does the same rank handling as QuizRankResponse but reports messages through a snackbar on
 * rootLayout instead of a toast. On result "1" it stores rank and total_user and opens the result
 * screen.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.QuizActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizRankSnackResponse implements ResponseListener {

    public final QuizActivity activity;

    public QuizRankSnackResponse(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        // The time-over check that follows matches the "00:00:00" text that QuizTimer.onFinish
        // writes.
        activity.helper.showSnackbar(activity.rootLayout, result);
        // After time-over Submit and back are off, so the dialog comes back to submit again.
        if (activity.leftTimeText.getText().equals("00:00:00")) activity.showTimeOverDialog();
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Any result other than "1" shows the generic snackbar and leaves rank and totalUsers
            // unchanged.
            if (object.getString("result").equals("1")) {
                activity.rank = object.getString("rank");
                activity.totalUsers = object.getString("total_user");
                QuizActivity.openResult(activity);
            } else
                activity.helper.showSnackbar(activity.rootLayout, "Something went wrong.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after either outcome and after a parse failure.
        activity.progressDialog.dismiss();
    }
}
