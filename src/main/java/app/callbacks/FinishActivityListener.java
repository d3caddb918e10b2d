/*
 * Finishes the given activity when any button of the dialog it is attached to is clicked.
 */
package app.callbacks;

import android.content.DialogInterface;

import math.tricks.shortcuts.activity.BaseActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener {

    /**
     * Kept to finish on click.
     */
    public final BaseActivity activity;

    public FinishActivityListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
