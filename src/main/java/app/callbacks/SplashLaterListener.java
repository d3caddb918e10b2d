/*
 * "Later" button handler for the update dialog on SplashActivity. It closes the dialog and
 * continues with navigateNext as if no update had been offered.
 */
package app.callbacks;

import android.view.View;

import math.tricks.shortcuts.activity.SplashActivity;

public class SplashLaterListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashLaterListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The isShowing guard stops a second tap from navigating twice.
        if(this.activity.dialogHelper.isShowing()) {
            this.activity.dialogHelper.cancel();
            SplashActivity.navigateNext(this.activity);
        }
    }
}
