/*
 * When the update button is tapped, opens the store listing for this app's own package in
 * whichever app handles the view intent.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import math.tricks.shortcuts.activity.SplashActivity;

/**
 * "Update App" on the splash update prompt: opens the app's store page.
 */
public class SplashUpdateListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashUpdateListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The package name is read from the activity at tap time, so the link always names the
        // installed app's id.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.activity.getPackageName()));
        this.activity.startActivity(intent);
    }
}
