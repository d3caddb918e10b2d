/*
 * Posted when ProfileExamsFragment begins a load; hides the earlier error label and turns the
 * refresh spinner on.
 */
package app.content;

import android.view.View;

public class ProfileExamsStartRefresher implements Runnable {
    public final ProfileExamsFragment fragment;

    public ProfileExamsStartRefresher(ProfileExamsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.errorText.setVisibility(View.GONE);
        fragment.refreshLayout.setRefreshing(true);
    }
}
