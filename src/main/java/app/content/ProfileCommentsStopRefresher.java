/*
 * Posted after every ProfileCommentsFragment load outcome; turns the spinner off and leaves the
 * label as set.
 */
package app.content;

public class ProfileCommentsStopRefresher implements Runnable {
    public final ProfileCommentsFragment fragment;

    public ProfileCommentsStopRefresher(ProfileCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
