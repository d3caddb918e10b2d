package app.ads;

import com.google.android.gms.ads.FullScreenContentCallback;

import math.tricks.shortcuts.AppOpenManager;

/**
 * Keeps a reference to the app-open ad manager.
 */
public class AppOpenAdapter extends FullScreenContentCallback {
    /**
     * Set once in the constructor and never reassigned, since the field is final.
     */
    public final AppOpenManager manager;

    public AppOpenAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

}
