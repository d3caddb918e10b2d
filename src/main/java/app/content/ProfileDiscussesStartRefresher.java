/*
 * Posted when ProfileDiscussesFragment begins a load; clears any earlier error label and turns the
 * refresh spinner on.
 */
package app.content;

import android.view.View;

public class ProfileDiscussesStartRefresher implements Runnable {
    public final ProfileDiscussesFragment fragment;

    public ProfileDiscussesStartRefresher(ProfileDiscussesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.errorText.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(true);
    }
}
