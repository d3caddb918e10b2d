/*
 * Video lifecycle callbacks handed to the app-install ad's video controller; a video reaching its
 * end triggers no action.
 */
package app.callbacks;

import com.google.android.gms.ads.VideoController;

import math.tricks.shortcuts.activity.PostDetailActivity;

// Empty video callbacks for the post ad
public class PostAdClickListener extends VideoController.VideoLifecycleCallbacks {

    public PostAdClickListener(PostDetailActivity activity) {
        // Constructor
    }

    @Override
    public void onVideoEnd() {
        // Nothing to do here
    }
}
