/*
 * Runnable that turns off the home fragment's swipe-refresh spinner; HomeFragment.stopRefresh
 * posts it to that layout.
 */
package app.content;

public class HomeRefreshTask implements Runnable {
    public final HomeFragment fragment;

    public HomeRefreshTask(HomeFragment homeFragment) {
        fragment = homeFragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
    }
}
