/*
 * Runnable for NotificationActivity that stops the swipe-refresh spinner. It is the counterpart of
 * ShowRefreshingTask and leaves the error text as it is.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.NotificationActivity;

public class StopRefreshingTask implements Runnable {

    public final NotificationActivity activity;

    public StopRefreshingTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshLayout.setRefreshing(false);
    }
}
