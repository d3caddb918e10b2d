/*
 * Turns off the post list's swipe-refresh spinner when run; because it changes a view, it has to
 * run on the main thread.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.PostActivity;

// This class stops the refresh indicator of the post list
public class PostRefreshRunnable implements Runnable {

    private final PostActivity activity;

    // Constructor
    public PostRefreshRunnable(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cancel the SwipeRefreshLayout animation
        activity.refreshLayout.setRefreshing(false);
    }
}
