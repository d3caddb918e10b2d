/*
 * Relabels the start button as "Re-attempt" when the JSON reply's result is "1". Any other result,
 * or a reply that does not parse, leaves the button unchanged.
 */
package app.callbacks;

import android.widget.Toast;

import math.tricks.shortcuts.activity.QuizInstructionActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizInstructionResponse implements ResponseListener {

    public final QuizInstructionActivity activity;

    public QuizInstructionResponse(QuizInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Shows the given text as a long toast using the application context.
        activity.progressDialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject response_data = new JSONObject(response);
            if (response_data.getString("result").equals("1")) {
                // Only the label changes here; the button's click handling is not touched.
                activity.startQuizButton.setText("Re-attempt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.progressDialog.dismiss();
    }
}
