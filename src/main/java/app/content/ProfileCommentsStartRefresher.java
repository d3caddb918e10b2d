/*
 * Posted at the start of each ProfileCommentsFragment load; it clears any earlier error label and
 * turns the refresh spinner on.
 */
package app.content;

import android.view.View;

public class ProfileCommentsStartRefresher implements Runnable {
    public final ProfileCommentsFragment fragment;

    public ProfileCommentsStartRefresher(ProfileCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.errorText.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(true);
    }
}
