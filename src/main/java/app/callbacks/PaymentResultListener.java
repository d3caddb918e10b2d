/*
 * Completes a payment. onError treats a response of "1" as confirmed: it saves type "1" and the
 * paid start and end dates in the session preferences, then closes the payment screen and opens
 * the screen chosen by the "menu" extra that the payment screen was started with. Any other
 * response, and every onSuccess call, shows an error through PaymentActivity.showError. The
 * progress dialog is dismissed on every path.
 */
package app.callbacks;

import android.content.Intent;

import app.data.ResponseListener;

import math.tricks.shortcuts.activity.ExamInstructionActivity;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.PaymentActivity;
import math.tricks.shortcuts.activity.PostActivity;
import math.tricks.shortcuts.activity.QuizInstructionActivity;
import math.tricks.shortcuts.activity.VideoListActivity;

public class PaymentResultListener implements ResponseListener {

    private final PaymentActivity activity;
    /**
     * The paid period dates, passed in by the caller and written to the session only after the
     * server confirms.
     */
    private final String startDate, endDate;

    // Constructor
    public PaymentResultListener(PaymentActivity activity, String startDate, String endDate) {
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public void onError(String response) {
        // Only a body of exactly "1" counts as confirmed; anything else, including surrounding
        // whitespace, takes the error branch.
        if (response.equalsIgnoreCase("1")) {

            // Save payment period
            activity.session.editor.putString("type", "1");
            activity.session.editor.putString("start_date", startDate);
            activity.session.editor.putString("end_date", endDate);
            // commit writes the preferences synchronously, so the new period is stored before the
            // next screen starts.
            activity.session.editor.commit();

            Intent intent;
            // Menu "98" returns to the home screen with no extras; "2" opens posts; "3", "4" and
            // "5" open the quiz, exam and mock instruction screens and pass the menu value on as
            // category_type; any other value opens the video list.
            if (activity.getIntent().getStringExtra("menu").equals("98")) {
                intent = new Intent(activity, HomeActivity.class);
            } else {
                // Setup content view intent
                if (activity.getIntent().getStringExtra("menu").equals("2")) {
                    intent = new Intent(activity, PostActivity.class);
                } else if (activity.getIntent().getStringExtra("menu").equals("3")) {
                    intent = new Intent(activity, QuizInstructionActivity.class);
                    intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                } else if (activity.getIntent().getStringExtra("menu").equals("4")) {
                    intent = new Intent(activity, ExamInstructionActivity.class);
                    intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                } else if (activity.getIntent().getStringExtra("menu").equals("5")) {
                    intent = new Intent(activity, MockInstructionActivity.class);
                    intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                } else {
                    intent = new Intent(activity, VideoListActivity.class);
                }

                // Set extra
                intent.putExtra("category", activity.getIntent().getStringExtra("category"));
                intent.putExtra("category_name", activity.getIntent().getStringExtra("category_name"));
                intent.putExtra("type", activity.getIntent().getStringExtra("type"));
            }

            // Finishing first removes the payment screen from the back stack; the new screen still
            // starts because the activity object is still alive.
            activity.finish();
            activity.startActivity(intent);
        } else {
            PaymentActivity.showError(activity, "Some error occured. Contact to our team.");
        }
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {
        activity.progressDialog.dismiss();
        PaymentActivity.showError(activity, response);
    }
}
