package app.content;

import android.view.View;

/**
 * Hides the fragment's error text and starts its refresh spinner; loadQuizzes posts it before each
 * request so that a stale message does not stay visible.
 */
public class ShowQuizLoadingRunnable implements Runnable {

    public final ProfileQuizzesFragment fragment;

    @Override
    public void run() {
        this.fragment.errorText.setVisibility(View.GONE);
        this.fragment.refreshLayout.setRefreshing(true);
    }

    public ShowQuizLoadingRunnable(ProfileQuizzesFragment fragment) {
        this.fragment = fragment;
    }
}
