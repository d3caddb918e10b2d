package app.callbacks;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import math.tricks.shortcuts.activity.HomeActivity;

/**
 * Only keeps the activity reference.
 */
public class HomeNavigationListener implements BottomNavigationView.b_2 {

    public final HomeActivity activity;

    public HomeNavigationListener(HomeActivity activity) {
        this.activity = activity;
    }
}
