/*
 * Runnable for NotificationActivity that hides the error text and starts the swipe-refresh
 * spinner, so a new load begins with no old message showing.
 */
package app.callbacks;

import android.view.View;

import math.tricks.shortcuts.activity.NotificationActivity;

public class ShowRefreshingTask implements Runnable {

    public final NotificationActivity activity;

    public ShowRefreshingTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.errorTextView.setVisibility(View.GONE);
        this.activity.refreshLayout.setRefreshing(true);
    }
}
