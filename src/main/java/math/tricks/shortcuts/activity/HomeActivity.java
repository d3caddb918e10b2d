/*
 * Runs the app's main screen: a bottom navigation bar that swaps five tab fragments into one
 * container, a toolbar with profile and notification entries, and an exit step that can show a
 * full-screen ad. onCreate loads the ad, finds the views and picks the first tab from the "from"
 * extra. It then attaches HomeNavigationListener and, for a logged-in user, sends a notification
 * check whose reply goes to HomeNotificationResponse. The unread badge is read from the
 * SessionManager's "notif_count" value. It is refreshed when the menu is built and again on every
 * restart. Back presses use a two-second window: the second press shows the loaded ad, and closing
 * the ad ends the app, or the app ends at once if no ad is ready.
 */
package math.tricks.shortcuts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.HomeNavigationListener;
import app.callbacks.HomeNotificationResponse;
import app.content.BonusAppsFragment;
import app.content.HomeFragment;
import app.content.HomeVideosFragment;
import app.content.MockCategoryFragment;
import app.content.DiscussFragment;
import app.data.ApiRequester;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class HomeActivity extends BaseActivity {

    /**
     * Tab index used when the launching intent has no "from" extra; in showTab, 0 is the
     * HomeFragment tab tagged "one".
     */
    public static final int DEFAULT_TAB = 0;
    public BottomNavigationView bottomNav;
    public FrameLayout contentFrame;
    public Context context2;
    public SessionManager session;
    public RelativeLayout rootLayout;
    /**
     * Stays null until onCreateOptionsMenu finds it in the notification action view, which is why
     * updateNotifBadge checks it for null first.
     */
    public AppCompatTextView notifCountView;
    /**
     * Created and loaded once in onCreate so that an ad can be ready by the time the user leaves;
     * onBackPressed checks isLoaded before showing it.
     */
    public InterstitialAd interstitialAd;

    /**
     * True only for the 2000 ms after a first back press; a Handler posted in onBackPressed sets
     * it back to false.
     */
    public boolean backPressedOnce = false;

    /**
     * Replace the contents of the container with the new fragment
     */
    public void showTab(int key) {
        // Keys 0 to 4 map to the tags "one" to "five" and to HomeFragment, MockCategoryFragment,
        // DiscussFragment, BonusAppsFragment and HomeVideosFragment, all placed in
        // R.id.contentContainer. If a fragment already exists under the chosen tag, it is removed
        // in one committed transaction and a new instance is added in a second, so picking a tab
        // builds it fresh instead of reusing the old instance. For example, key 2 adds a new
        // DiscussFragment as "three", then hides whichever of "one", "two", "four" and "five"
        // exist.
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (key) {
            case 0: {
                // Same as each case below: remove any old instance, then add a new one under the
                // same tag so later lookups by tag find it.
                if (fragmentManager.findFragmentByTag("one") != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragmentManager.findFragmentByTag("one"));
                    transaction.commit();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer, new HomeFragment(),
                            "one");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer, new HomeFragment(),
                            "one");
                    transaction.commit();
                }
                // Each other tab is handed to RequestParams.hideFragment with a new transaction, but only when
                // a fragment exists under its tag. The same pattern repeats in every case.
                if (fragmentManager.findFragmentByTag("two") != null) {
                    RequestParams.hideFragment(fragmentManager, "two", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("three") != null) {
                    RequestParams.hideFragment(fragmentManager, "three", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("four") != null) {
                    RequestParams.hideFragment(fragmentManager, "four", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("five") != null) {
                    RequestParams.hideFragment(fragmentManager, "five", fragmentManager.beginTransaction());
                }
                break;
            }
            case 1: {
                if (fragmentManager.findFragmentByTag("two") != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragmentManager.findFragmentByTag("two"));
                    transaction.commit();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new MockCategoryFragment(), "two");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new MockCategoryFragment(), "two");
                    transaction.commit();
                }
                if (fragmentManager.findFragmentByTag("one") != null) {
                    RequestParams.hideFragment(fragmentManager, "one", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("three") != null) {
                    RequestParams.hideFragment(fragmentManager, "three", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("four") != null) {
                    RequestParams.hideFragment(fragmentManager, "four", fragmentManager.beginTransaction());
                }

                if (fragmentManager.findFragmentByTag("five") != null) {
                    RequestParams.hideFragment(fragmentManager, "five", fragmentManager.beginTransaction());
                }
                break;
            }

            case 2: {
                if (fragmentManager.findFragmentByTag("three") != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragmentManager.findFragmentByTag("three"));
                    transaction.commit();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new DiscussFragment(), "three");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new DiscussFragment(), "three");
                    transaction.commit();
                }
                if (fragmentManager.findFragmentByTag("two") != null) {
                    RequestParams.hideFragment(fragmentManager, "two", fragmentManager.beginTransaction());

                }
                if (fragmentManager.findFragmentByTag("one") != null) {
                    RequestParams.hideFragment(fragmentManager, "one", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("four") != null) {
                    RequestParams.hideFragment(fragmentManager, "four", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("five") != null) {
                    RequestParams.hideFragment(fragmentManager, "five", fragmentManager.beginTransaction());
                }
                break;
            }
            case 3: {
                if (fragmentManager.findFragmentByTag("four") != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragmentManager.findFragmentByTag("four"));
                    transaction.commit();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new BonusAppsFragment(), "four");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new BonusAppsFragment(), "four");
                    transaction.commit();
                }
                if (fragmentManager.findFragmentByTag("two") != null) {
                    RequestParams.hideFragment(fragmentManager, "two", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("three") != null) {
                    RequestParams.hideFragment(fragmentManager, "three", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("one") != null) {
                    RequestParams.hideFragment(fragmentManager, "one", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("five") != null) {
                    RequestParams.hideFragment(fragmentManager, "five", fragmentManager.beginTransaction());
                }
                break;
            }
            case 4: {
                if (fragmentManager.findFragmentByTag("five") != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragmentManager.findFragmentByTag("five"));
                    transaction.commit();
                    transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer,
                            new HomeVideosFragment(), "five");
                    transaction.commit();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.contentContainer, new HomeVideosFragment(),
                            "five");
                    transaction.commit();
                }
                if (fragmentManager.findFragmentByTag("two") != null) {
                    RequestParams.hideFragment(fragmentManager, "two", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("three") != null) {
                    RequestParams.hideFragment(fragmentManager, "three", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("four") != null) {
                    RequestParams.hideFragment(fragmentManager, "four", fragmentManager.beginTransaction());
                }
                if (fragmentManager.findFragmentByTag("one") != null) {
                    RequestParams.hideFragment(fragmentManager, "one", fragmentManager.beginTransaction());
                }
                break;
            }

            // Keys outside 0 to 4 change no fragments.
            default:
                break;
        }


    }

    /**
     * Order matters here: setContentView must run before the findViewById calls, and showTab needs
     * the content container in place before it adds a fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The token is fetched only to be written to the log; nothing else in this class uses it.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("MyFirebaseIIDService", "Refreshed token: " + token);


        // The ad unit id comes from string resources; loading starts now, and the listener below
        // only logs events except when the ad is closed.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                Log.e("onAdLeftApplicationi", "success");
            }

            @Override
            public void onAdLoaded() {
                Log.e("onAdLoadedi", "success");
            }

            @Override
            public void onAdOpened() {
                Log.e("onAdOpenedi", "success");
            }

            @Override
            public void onAdClosed() {
                Log.e("onAdClosedi", "success");
                // Closing the ad completes the exit started by a second back press: finishAffinity
                // ends this activity and the activities below it in the task.
                finishAffinity();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // The error code is only logged; isLoaded then stays false, so onBackPressed
                // finishes the app directly.
                Log.e("onAdFailedToLoadi", String.valueOf(i));
            }
        });


        context2 = this;

        // The dialog this returns is not kept here; LeaderboardActivity, by contrast, stores it.
        DialogUtil.createProgressDialog(context2);
        session = new SessionManager(context2);

        rootLayout = (RelativeLayout)findViewById(R.id.rlRoot);

        bottomNav = (BottomNavigationView) findViewById(R.id.bottomBar);
        contentFrame = (FrameLayout) findViewById(R.id.contentContainer);
       int defaultKey;

        // A "from" extra of "discuss" (in any letter case) opens tab 2, and "bonusapps" opens tab
        // 3; in both cases the matching bottom-menu item is checked so the bar agrees with the
        // content. Any other value calls showTab with no key, so no tab is added here.
        if(getIntent().hasExtra("from")){

            if(getIntent().getStringExtra("from").equalsIgnoreCase("discuss")){
                defaultKey = 2;
                showTab(defaultKey);
                bottomNav.getMenu().getItem(defaultKey).setChecked(true);
            }else if(getIntent().getStringExtra("from").equalsIgnoreCase("bonusapps")){
                defaultKey = 3;
                showTab(defaultKey);
                bottomNav.getMenu().getItem(defaultKey).setChecked(true);
            }
        } else {
            // No menu item is checked in this branch; the bar keeps whatever item its menu marks
            // by default.
            defaultKey = DEFAULT_TAB;
            showTab(defaultKey);
        }




        // Later taps on the bottom bar are handled by HomeNavigationListener, which is given this
        // activity.
        bottomNav.setOnNavigationItemSelectedListener(new HomeNavigationListener(this));

        // Only a logged-in user has a "userid" to send, so guests skip the notification check
        // entirely.
        if (session.isLoggedIn()) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("userid", session.getUserDetails().get("userid"));

            new ApiRequester(context2, "https://api.example/mobileapp/checkNotifications", postData, new HomeNotificationResponse(HomeActivity.this)).sendRequest();
        }



    }

        /**
         * The notification item uses a custom action view, and clicks on such a view do not reach
         * onOptionsItemSelected by themselves. The click listener below forwards them, so profile
         * and notification taps share one handler.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            getMenuInflater().inflate(R.menu.top_nav_menu, menu);

            final MenuItem notifItem = menu.findItem(R.id.nav_notification);
            final View v = notifItem.getActionView();

            notifCountView = (AppCompatTextView) v.findViewById(R.id.txtNumberNotif);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HomeActivity.this.onOptionsItemSelected(notifItem);
                }
            });

            // The badge can only be drawn once notifCountView has been found, so it is first
            // filled here.
            updateNotifBadge();

            return true;

        }

    /**
     * "notif_count" must be stored as a numeric string; Integer.parseInt throws on null or
     * non-digits. For example, "0" hides the badge, and "3" shows "3". Visibility is only changed
     * when it differs, and nothing happens until the menu has supplied notifCountView.
     */
    public final void updateNotifBadge() {
        int notifCount = Integer.parseInt(session.getUserDetails().get("notif_count"));
        if (notifCountView != null) {
            if (notifCount == 0) {
                if (notifCountView.getVisibility() != View.GONE) {
                    notifCountView.setVisibility(View.GONE);
                }
            } else {
                notifCountView.setText(String.valueOf(notifCount));
                if (notifCountView.getVisibility() != View.VISIBLE) {
                    notifCountView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Every result is passed on to the fragment tagged "three", the Discuss tab; this call assumes
     * a fragment exists under that tag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getSupportFragmentManager().findFragmentByTag("three").onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Two presses within 2000 ms leave the app. For example, presses at 0 s and 1.5 s exit, but
     * presses at 0 s and 2.5 s only show the toast again, because the Handler has already cleared
     * the flag. When exiting, the ad is shown if loaded and its onAdClosed ends the app; otherwise
     * finishAffinity runs at once.
     */
    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                Log.e("TAG", "The interstitial wasn't loaded yet.");
                finishAffinity();
            }


        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();

            // The Handler is tied to the main thread's looper, so the reset runs on the same
            // thread that reads backPressedOnce.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;

                }
            }, 2000);
        }


    }

    /**
     * Profile and notification open their screens only for a logged-in user. A guest is sent to
     * SocialLoginActivity with a "menu" extra of "profile" or "notification", so the login screen
     * knows which item was asked for. The item is always passed on to super as well.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem v) {
        int id = v.getItemId();

        if (id == R.id.nav_profile) {
            if (session.isLoggedIn()) {
                startActivity(new Intent(this, ProfileNewActivity.class));
            } else {
                Intent i = new Intent(this, SocialLoginActivity.class);
                i.putExtra("menu", "profile");
                startActivity(i);
            }

        } else if (id == R.id.nav_notification) {
            if (session.isLoggedIn()) {
                startActivity(new Intent(this, NotificationActivity.class));
            } else {
                Intent i = new Intent(this, SocialLoginActivity.class);
                i.putExtra("menu", "notification");
                startActivity(i);
            }
        }

        return super.onOptionsItemSelected(v);

    }


    /**
     * Always returning true keeps the menu shown, with no changes each time it opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menuItem) {
        return true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        updateNotifBadge();
    }

}
