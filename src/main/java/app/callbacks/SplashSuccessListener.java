/*
 * Routes the app after the pending dynamic link lookup succeeds. A link carrying a doubt_code
 * query parameter opens that discussion through SplashActivity.openDiscussion. Every other case,
 * including no pending link at all, closes the splash and opens the home screen.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.SplashActivity;

public class SplashSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {

    private final SplashActivity activity;

    // Success constructor
    public SplashSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PendingDynamicLinkData pendingDynamicLink) {
        Uri deepLink = null;
        Intent intent;

        if (pendingDynamicLink != null) {
            deepLink = pendingDynamicLink.getLink();

            // Open the shared discussion when the link carries its code
            if (deepLink != null && !deepLink.getQueryParameters("doubt_code").isEmpty()) {
                // Only the first doubt_code value is used if the parameter repeats, and the return
                // skips the finish and home intent below.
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
