/*
 * Posted after every ProfileMocksFragment load outcome; turns the spinner off and leaves the label
 * as set.
 */
package app.content;

public class ProfileMocksStopRefresher implements Runnable {
    public final ProfileMocksFragment fragment;

    public ProfileMocksStopRefresher(ProfileMocksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
