/*
 * Handles the rank reply after a mock test is submitted from a MockActivity. onError parses the
 * text as JSON. Result "1" copies rank and total_user onto the activity and opens the result
 * through MockActivity.openResult. Any other result, like the onSuccess text, shows a toast and
 * calls offerSubmitAgain so the user can retry.
 */
package app.callbacks;

import app.data.ResponseListener;
import math.tricks.shortcuts.activity.MockActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MockRankCallback implements ResponseListener {

    private final MockActivity activity;

    public MockRankCallback(MockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        activity.examApi.showToast(activity.context, result);
        MockActivity.offerSubmitAgain(activity);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.getString("result").equals("1")) {
                // Both values are set before openResult is called with the activity.
                activity.rank = object.getString("rank");
                activity.totalUsers = object.getString("total_user");
                MockActivity.openResult(activity);
            } else {
                activity.examApi.showToast(activity.context, "Something went wrong.");
                MockActivity.offerSubmitAgain(activity);
            }
        } catch (JSONException e) {
            // A parse failure is only logged, so neither the result nor a retry offer follows.
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
