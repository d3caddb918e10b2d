/*
 * Fallback when reading a pending dynamic link fails: whatever the exception, the splash screen is
 * closed and the home screen opened, so startup never stops on the splash.
 */
package app.callbacks;

import android.content.Intent;

import com.google.android.gms.tasks.OnFailureListener;

import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SplashActivity;

public class SplashFailureListener implements OnFailureListener {

    private final SplashActivity activity;

    // Failure constructor
    public SplashFailureListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        Intent intent = new Intent(activity.context, HomeActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
