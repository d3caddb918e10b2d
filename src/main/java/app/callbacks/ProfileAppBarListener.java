/*
 * Shows the user's name as the collapsing toolbar title only when the app bar is nearly collapsed,
 * and shows a blank title otherwise.
 */
package app.callbacks;

import com.google.android.material.appbar.AppBarLayout;

import math.tricks.shortcuts.activity.ProfileActivity;

// This class is to fix tool bar name text show on collapsing
public class ProfileAppBarListener implements AppBarLayout.OnOffsetChangedListener {

    private final ProfileActivity activity;

    public ProfileAppBarListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // verticalOffset is zero when the bar is expanded and grows negative as it collapses; with
        // a 600 px toolbar, a 150 px minimum and an offset of −400, this gives 200, which is under
        // 225, so the name appears.
        double scrollRange = activity.collapsingToolbar.getHeight() + verticalOffset;

        if (scrollRange < (activity.collapsingToolbar.getMinimumHeight() * 1.5)) {
            activity.collapsingToolbar.setTitle(activity.userName);
        } else {
            activity.collapsingToolbar.setTitle(" ");
        }
    }
}
