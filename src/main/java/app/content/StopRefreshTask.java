/*
 * Runnable that turns off DiscussFragment's swipe-refresh spinner; loadDiscuss posts it after a
 * response while refreshing.
 */
package app.content;

public class StopRefreshTask implements Runnable {
    public final DiscussFragment fragment;

    public StopRefreshTask(DiscussFragment discussFragment) {
        fragment = discussFragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
