/*
 * Posted after every ProfileDiscussesFragment load outcome; turns the spinner off and leaves the
 * label untouched.
 */
package app.content;

public class ProfileDiscussesStopRefresher implements Runnable {
    public final ProfileDiscussesFragment fragment;

    public ProfileDiscussesStopRefresher(ProfileDiscussesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
