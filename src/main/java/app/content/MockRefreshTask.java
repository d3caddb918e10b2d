/*
 * Runnable that turns off MockCategoryFragment's swipe-refresh spinner; it is posted to that
 * layout after each category response.
 */
package app.content;

public class MockRefreshTask implements Runnable {
    public final MockCategoryFragment fragment;

    public MockRefreshTask(MockCategoryFragment mockCategoryFragment) {
        fragment = mockCategoryFragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
    }
}
