package app.callbacks;

import math.tricks.shortcuts.activity.SocialLoginActivity;

public class SocialLoginListener implements d.c.h_2<d.c.u0.w> {

    public final SocialLoginActivity activity;

    public SocialLoginListener(SocialLoginActivity activity) {
        this.activity = activity;
    }
}
