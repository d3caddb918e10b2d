/*
 * Receives the company info request result: onError renders the response body as HTML in the
 * activity's web view, and onSuccess shows the response as a long snackbar; each path dismisses
 * the progress dialog.
 */
package app.callbacks;

import com.google.android.material.snackbar.Snackbar;

import app.data.ResponseListener;

import math.tricks.shortcuts.activity.CompanyInfoActivity;

// This class is used for company info requests
public class CompanyInfoListener implements ResponseListener {

    private final CompanyInfoActivity activity;

    // Constructor
    public CompanyInfoListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String response) {
        activity.infoWebView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);

        // Dismiss dialog
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(String response) {

        // Dismiss dialog
        activity.progressDialog.dismiss();

        Snackbar.make(activity.rootLayout, response, Snackbar.LENGTH_LONG).show();
    }
}
