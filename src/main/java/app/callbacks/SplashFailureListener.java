package app.callbacks;

import android.content.Intent;

import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SplashActivity;

public class SplashFailureListener implements d.e.b.c.k.e_2 {

    private final SplashActivity activity;

    // Failure constructor
    public SplashFailureListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void e(Exception exception) {
        Intent intent = new Intent(activity.context, HomeActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }
}
