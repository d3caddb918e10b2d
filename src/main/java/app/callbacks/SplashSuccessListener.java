package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SplashActivity;

public class SplashSuccessListener implements d.e.b.c.k.f_2 {

    private final SplashActivity activity;

    // Success constructor
    public SplashSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object o) {
        d.e.d.s.c_2 pendingDynamicLink = (d.e.d.s.c_2) o;
        Uri deepLink = null;
        Intent intent;

        if (pendingDynamicLink != null) {
            d.e.d.s.e.a_2 linkObj = pendingDynamicLink.a;

            if (linkObj != null) {
                deepLink = ((linkObj.c == null) ? null : Uri.parse(linkObj.c));
            }

            // Open the shared discussion when the link carries its code
            if (deepLink != null && !deepLink.getQueryParameters("doubt_code").isEmpty()) {
                String id = deepLink.getQueryParameters("doubt_code").get(0);
                activity.openDiscussion(id);
                return;
            }
            intent = new Intent(activity.context, HomeActivity.class);
        } else {
            intent = new Intent(activity.context, HomeActivity.class);
        }

        activity.finish();
        activity.startActivity(intent);
    }
}
