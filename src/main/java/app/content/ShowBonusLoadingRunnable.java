package app.content;

import android.view.View;

/**
 * Hides the fragment's error text and starts its refresh spinner; loadBonusApps posts it before
 * each request so that old messages disappear during loading.
 */
public class ShowBonusLoadingRunnable implements Runnable {

    public final BonusAppsFragment fragment;

    @Override
    public void run() {
        this.fragment.errorText.setVisibility(View.GONE);
        this.fragment.refreshLayout.setRefreshing(true);
    }

    public ShowBonusLoadingRunnable(BonusAppsFragment fragment) {
        this.fragment = fragment;
    }
}
