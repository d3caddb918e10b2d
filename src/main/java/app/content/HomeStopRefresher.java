/*
 * Runnable that HomeVideosFragment posts after each category load to turn off its pull-to-refresh
 * spinner.
 */
package app.content;

public class HomeStopRefresher implements Runnable {
    public final HomeVideosFragment fragment;

    public HomeStopRefresher(HomeVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
