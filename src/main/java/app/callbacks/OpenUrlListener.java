/*
 * Dialog button handler that opens the stored url in whatever app handles a VIEW intent for it,
 * whichever button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import math.tricks.shortcuts.activity.BaseActivity;

public class OpenUrlListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final String url;

    public OpenUrlListener(BaseActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // NEW_TASK makes the viewer start as a new task instead of being placed in this activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
    }
}
