/*
 * Builds a progress dialog with a fixed waiting message for the given context, without showing it.
 */
package common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress-dialog factory; callers show and dismiss the dialog themselves.
 */
public class DialogUtil {

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        return progressDialog;
    }
}
