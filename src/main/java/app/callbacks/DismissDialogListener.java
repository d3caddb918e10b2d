/*
 * Cancels the dialog it is attached to on any button click.
 */
package app.callbacks;

import android.content.DialogInterface;

import math.tricks.shortcuts.activity.BaseActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(BaseActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike dismiss(), cancel() also triggers any cancel listener.
        dialog.cancel();
    }
}
