/*
 * Stops the pull-to-refresh spinner of a ProfileQuizzesFragment; it is posted to its refreshLayout
 * when either load callback runs.
 */
package app.content;

public class HideQuizLoadingRunnable implements Runnable {

    public final ProfileQuizzesFragment fragment;

    @Override
    public void run() {
        this.fragment.refreshLayout.setRefreshing(false);
    }

    public HideQuizLoadingRunnable(ProfileQuizzesFragment fragment) {
        this.fragment = fragment;
    }
}
