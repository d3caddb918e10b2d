/*
 * Button handler for the blocked-user dialog on SplashActivity. It closes the dialog and finishes
 * every activity in the task's affinity, which exits the app.
 */
package app.callbacks;

import android.view.View;

import math.tricks.shortcuts.activity.SplashActivity;

public class SplashExitListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // It acts only while the dialog is showing, so a tap after the dialog has closed does
        // nothing.
        if(this.activity.dialogHelper.isShowing()) {
            this.activity.dialogHelper.cancel();
            this.activity.finishAffinity();
        }
    }
}
