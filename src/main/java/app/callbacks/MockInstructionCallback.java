/*
 * Handles the reply for a MockInstructionActivity. onSuccess shows the given text in a long toast.
 * onError parses the text as JSON and, when result is "1", relabels the start button "Re-attempt".
 * The progress dialog is dismissed in both handlers.
 */
package app.callbacks;

import android.widget.Toast;

import app.data.ResponseListener;
import math.tricks.shortcuts.activity.MockInstructionActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MockInstructionCallback implements ResponseListener {

    private final MockInstructionActivity activity;

    public MockInstructionCallback(MockInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("result").equals("1")) {
                activity.startExamButton.setText("Re-attempt");
            }
        } catch (JSONException e) {
            // Unparseable text leaves the button label unchanged.
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
