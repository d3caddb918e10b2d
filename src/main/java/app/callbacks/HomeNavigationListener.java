/*
 * Finds the index of the selected bottom-bar item in its menu and passes that index to
 * HomeActivity.showTab.
 */
package app.callbacks;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import math.tricks.shortcuts.activity.HomeActivity;

/**
 * Shows the tab of the bottom-bar item's position.
 */
public class HomeNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final HomeActivity activity;

    public HomeNavigationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Menu menu = activity.bottomNav.getMenu();
        // Items are compared by identity. An item that is not in this menu triggers no showTab
        // call.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                activity.showTab(i);
            }
        }
        // Returns true in every case, so the bar marks the item as selected even when no index
        // matched.
        return true;
    }
}
