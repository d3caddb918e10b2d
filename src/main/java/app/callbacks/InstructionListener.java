/*
 * Checks whether the user has taken this exam before: onError parses the JSON and relabels the
 * start button "Re-attempt" when "result" is "1", leaving it unchanged otherwise or when parsing
 * fails; onSuccess shows the response as a long toast. Both close the progress dialog.
 */
package app.callbacks;

import android.widget.Toast;

import app.data.ResponseListener;

import math.tricks.shortcuts.activity.ExamInstructionActivity;

import org.json.JSONException;
import org.json.JSONObject;

// For first time instruction check
public class InstructionListener implements ResponseListener {

    private final ExamInstructionActivity activity;

    // Constructor
    public InstructionListener(ExamInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {

        activity.progressDialog.dismiss();

        Toast.makeText(activity.getApplicationContext(), response, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Check response
            if (jsonObject.getString("result").equals("1")) {
                activity.startExamButton.setText("Re-attempt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.progressDialog.dismiss();
    }
}
