/*
 * Handles the rank reply for a quiz. On result "1" it stores rank and total_user on the activity
 * and opens the result screen; otherwise it shows a toast. onSuccess shows the given text and
 * brings back the time-over dialog once the clock reads zero.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.QuizActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizRankResponse implements ResponseListener {

    public final QuizActivity activity;

    public QuizRankResponse(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        // The time-over check that follows matches the "00:00:00" text that QuizTimer.onFinish
        // writes.
        activity.helper.showToast(activity.context, result);
        // After time-over Submit and back are off, so the dialog comes back to submit again.
        if (activity.leftTimeText.getText().equals("00:00:00")) activity.showTimeOverDialog();
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // rank and totalUsers are set before openResult runs, so they hold this reply's values
            // when it reads the activity.
            if (object.getString("result").equals("1")) {
                activity.rank = object.getString("rank");
                activity.totalUsers = object.getString("total_user");
                QuizActivity.openResult(activity);
            } else activity.helper.showToast(activity.context, "Something went wrong.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after either outcome and after a parse failure.
        activity.progressDialog.dismiss();
    }
}
