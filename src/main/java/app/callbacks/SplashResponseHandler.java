/*
 * Handles the version check reply for SplashActivity. onError receives a number: a negative one
 * blocks the user with an exit-only dialog, one above versionCode offers an update, and anything
 * else continues through navigateNext. onSuccess receives a failure message and shows it in a
 * snackbar whose RETRY calls checkVersion again. Both dialogs reuse the activity's single
 * dialogView and store the created dialog in dialogHelper, which the button listeners test and
 * cancel.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.SplashActivity;

import app.data.ResponseListener;

public class SplashResponseHandler implements ResponseListener {

    public final SplashActivity activity;

    public SplashResponseHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        this.activity.progressDialog.dismiss();

        int actionColor = this.activity.getResources().getColor(R.color.colorPrimaryLight);

        View.OnClickListener innerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.checkVersion(activity);
            }
        };

        // LENGTH_INDEFINITE keeps the snackbar up until RETRY is tapped or it is replaced.
        Snackbar.make(this.activity.rootLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(actionColor)
                .setAction("RETRY", innerListener)
                .show();
    }

    @Override
    public void onError(String response) {
        this.activity.progressDialog.dismiss();

        // The reply must be a plain integer, and it is stored on the activity before it is
        // interpreted.
        this.activity.spareCounter = Integer.parseInt(response);

        // For example, with versionCode 10, "-1" blocks the user, "12" offers the update, and "10"
        // or "3" continue straight on.
        if(this.activity.spareCounter < 0) {
            this.activity.titleView.setText("Blocked User");
            this.activity.messageView.setText("You are blocked for some reason. Contact to our team.");

            // The blocked dialog hides the negative button, so OK, which exits the app, is the
            // only choice.
            this.activity.negativeButton.setVisibility(View.GONE);
            this.activity.positiveButton.setText("OK");
            this.activity.positiveButton.setOnClickListener(new SplashExitListener(this.activity));

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
            builder.setView(this.activity.dialogView);
            // dialogHelper must be assigned before the buttons can be tapped, because their
            // listeners check and cancel it.
            this.activity.dialogHelper = builder.create();
            this.activity.dialogHelper.show();
        } else {
            if (this.activity.spareCounter > this.activity.versionCode) {

                this.activity.titleView.setText("Please Update the App");
                this.activity.messageView.setText("A new version of this app is available. Please update it.");

                this.activity.negativeButton.setText("Later");
                this.activity.positiveButton.setText("Update App");

                this.activity.positiveButton.setOnClickListener(new SplashUpdateListener(this.activity));
                this.activity.negativeButton.setOnClickListener(new SplashLaterListener(this.activity));

                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
                builder.setView(this.activity.dialogView);
                this.activity.dialogHelper = builder.create();
                this.activity.dialogHelper.show();

            } else {
                SplashActivity.navigateNext(this.activity);
            }
        }
    }
}
