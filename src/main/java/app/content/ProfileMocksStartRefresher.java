/*
 * Posted when ProfileMocksFragment begins a load; hides the earlier error label and turns the
 * refresh spinner on.
 */
package app.content;

import android.view.View;

public class ProfileMocksStartRefresher implements Runnable {
    public final ProfileMocksFragment fragment;

    public ProfileMocksStartRefresher(ProfileMocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.errorText.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(true);
    }
}
