/*
 * Same rank flow as the exam screen's rank listener, but every message goes to a snackbar on the
 * activity's root layout instead of a toast. onError stores rank and total_user and opens the
 * result screen when "result" is "1"; onSuccess shows the response and reopens the time-over
 * dialog once the clock reads "00:00:00". The progress dialog is dismissed on every path.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.ExamActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;

// This class is used for result activity rank
public class ExamRankResultListener implements ResponseListener {

    private final ExamActivity activity;

    // Constructor
    public ExamRankResultListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Check response get
            if (jsonObject.getString("result").equals("1")) {
                activity.rank = jsonObject.getString("rank");
                activity.totalUsers = jsonObject.getString("total_user");

                // Open result activity
                ExamActivity.openResult(activity);
            } else {
                // Any result other than "1" leaves rank and totalUsers unchanged and stays on this
                // screen.
                activity.sessionStore.showSnackbar(activity.rootLayout, "Something went wrong.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Dismiss dialog
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {

        // Dismiss dialog
        activity.progressDialog.dismiss();

        activity.sessionStore.showSnackbar(activity.rootLayout, response);
        // After time-over Submit and back are off, so the dialog comes back to submit again.
        if (activity.leftTimeText.getText().equals("00:00:00")) activity.showTimeOverDialog();
    }
}
