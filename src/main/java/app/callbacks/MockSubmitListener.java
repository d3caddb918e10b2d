/*
 * Serves as the Submit button handler of the time-over dialog that MockCountDownTimer builds. It
 * cancels the dialog, then saves and submits the test through MockActivity.saveAndSubmit.
 */
package app.callbacks;

import android.content.DialogInterface;

import math.tricks.shortcuts.activity.MockActivity;

public class MockSubmitListener implements DialogInterface.OnClickListener {

    private final MockActivity activity;

    public MockSubmitListener(MockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        MockActivity.saveAndSubmit(activity);
    }
}
