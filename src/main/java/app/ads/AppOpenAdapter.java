package app.ads;

import d.e.b.c.a.l;

import math.tricks.shortcuts.AppOpenManager;

/**
 * Keeps a reference to the app-open ad manager.
 */
public class AppOpenAdapter extends l {
    /**
     * Set once in the constructor and never reassigned, since the field is final.
     */
    public final AppOpenManager manager;

    public AppOpenAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

}
