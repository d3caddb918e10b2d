/*
 * Posted after every ProfileExamsFragment load outcome; turns the spinner off and leaves the label
 * as set.
 */
package app.content;

public class ProfileExamsStopRefresher implements Runnable {
    public final ProfileExamsFragment fragment;

    public ProfileExamsStopRefresher(ProfileExamsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
