/*
 * Ad listener for general ads on the post screen; a failed load, whatever its error code, triggers
 * no action.
 */
package app.callbacks;

import com.google.android.gms.ads.AdListener;

import math.tricks.shortcuts.activity.PostDetailActivity;

// This class is used for general ads
public class PostAdListener extends AdListener {

    public PostAdListener(PostDetailActivity activity) {
        // Constructor
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Nothing to do here
    }
}
