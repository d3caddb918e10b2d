/*
 * Dialog button handler that cancels the dialog and then logs the user out through the activity's
 * session. The which argument is ignored, so any button it is bound to does the same.
 */
package app.callbacks;

import android.content.DialogInterface;

import math.tricks.shortcuts.activity.BaseActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.session.logout();
    }
}
