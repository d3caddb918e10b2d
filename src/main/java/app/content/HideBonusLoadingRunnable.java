/*
 * Stops the pull-to-refresh spinner of a BonusAppsFragment; it is posted when either load callback
 * runs.
 */
package app.content;

public class HideBonusLoadingRunnable implements Runnable {

    public final BonusAppsFragment fragment;

    @Override
    public void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public HideBonusLoadingRunnable(BonusAppsFragment fragment) {
        this.fragment = fragment;
    }
}
