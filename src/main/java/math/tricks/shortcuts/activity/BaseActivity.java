/*
 * Gives activities a shared drawer shell. Its setContentView override first checks remote config
 * for a forced update, then inflates the base drawer layout and puts the subclass layout inside
 * it. It then wires the toolbar, drawer toggle and navigation menu. updateNavigationMenu creates
 * the session, so it must run before the logged-in check that reads session. onRestart repeats it
 * so the logout item follows the login state. A logged-in user whose stored mobile is empty gets a
 * non-cancelable dialog handled by MobileUpdateListener, and drawer picks are routed by
 * onNavigationItemSelected.
 */
package math.tricks.shortcuts.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.dialog.DialogUtil;

import app.ads.ConfigLoader;
import app.callbacks.CancelDialogListener;
import app.callbacks.FinishActivityListener;
import app.callbacks.MobileUpdateListener;
import app.callbacks.OpenUrlListener;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

/**
 * Acts as its own ConfigLoader listener: the loader is built with this activity as listener, which
 * later lets that listener be cast back to BaseActivity for the update dialog.
 */
public class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ConfigLoader.Listener {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ProgressDialog progressDialog;
    public DrawerLayout baseLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Passed as the flags argument to getPackageInfo, where 0 asks for no extra package details.
     * It is also the mode for getSharedPreferences, where 0 is private mode.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Accepts an optional +91 prefix followed by an optional dash or space, then an optional
     * leading 0, then a digit from 6 to 9 and nine more digits. For example "+91 9876543210"
     * matches, while "5876543210" fails on its first digit.
     */
    public String phoneNumberPattern = "^(\\+91[\\-\\s]?)?[0]?[6789]\\d{9}$";
    public SessionManager session;
    public AppCompatEditText mobileEditText;
    public Context context;

    @Override
    public void setContentView(int layoutResID) {

        // Force update check driven by remote config
        ConfigLoader configLoader = new ConfigLoader(this, this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The version check and dialog run only when the remote flag is true; otherwise setup goes
        // straight to building the layout.
        if (remoteConfig.getBoolean("force_update_required")) {
            String requiredVersion = remoteConfig.getString("force_update_current_version");
            Context loaderContext = configLoader.context;
            String appVersion = "";
            try {
                appVersion = loaderContext.getPackageManager()
                        .getPackageInfo(loaderContext.getPackageName(), DEFAULT_FLAG).versionName;
                // Strips every letter and hyphen before comparing, so a versionName of
                // "1.2.3-beta" becomes "1.2.3".
                appVersion = appVersion.replaceAll("[a-zA-Z]|-", "");
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, appVersion stays an empty string, so any non-empty
                // required version will differ from it and the prompt is shown.
                Log.e(ConfigLoader.TAG, e.getMessage());
            }
            String storeUrl = remoteConfig.getString("force_update_store_url");
            // This is a plain string comparison, not an ordering. Any mismatch with the remote
            // value, whether the installed version is higher or lower, shows the prompt.
            if (!TextUtils.equals(requiredVersion, appVersion)) {
                ConfigLoader.Listener listener = configLoader.listener;
                if (listener != null) {
                    // The cast holds because the listener handed to ConfigLoader above is this
                    // activity.
                    BaseActivity activity = (BaseActivity) listener;
                    // Not cancelable, so the user must either open the store link or let
                    // FinishActivityListener handle the activity.
                    new AlertDialog.Builder(activity)
                            .setTitle("New version available")
                            .setMessage("Please, update app to new version to continue using...")
                            .setPositiveButton("Update", new OpenUrlListener(activity, storeUrl))
                            .setNegativeButton("No, thanks", new FinishActivityListener(activity))
                            .setCancelable(false)
                            .create()
                            .show();
                }
            }
        }

        // Inflated without a parent because it becomes the window root through the super call
        // below. The subclass layout is then attached into its activity_content frame.
        baseLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = (FrameLayout) baseLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // Calls the super method directly; calling this class's setContentView here would re-enter
        // this override.
        super.setContentView(baseLayout);

        // Views are looked up only after the super call, since before it the drawer layout is not
        // attached to the window.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        AppCompatTextView txtVersion = (AppCompatTextView) findViewById(R.id.txtVersion);
        try {
            String versionName = BaseActivity.this.getPackageManager()
                    .getPackageInfo(BaseActivity.this.getPackageName(), DEFAULT_FLAG).versionName;
            txtVersion.setText("Version "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        navigationView.inflateHeaderView(R.layout.layout_nav_header);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list leaves each menu icon in its own colours instead of a single tint.
        navigationView.setItemIconTintList(null);

        //Toggle
        drawerToggle = new ActionBarDrawerToggle(this, baseLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        baseLayout.setDrawerListener(drawerToggle);
        // Syncs the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState();

        drawerLayout = (DrawerLayout) findViewById(R.id.activity_container);

        // context must be set before updateNavigationMenu, which builds the SessionManager from
        // it.
        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);

        updateNavigationMenu();

        if (session.isLoggedIn()) {
            getSharedPreferences("LAST_LAUNCH_DATE", DEFAULT_FLAG);
            final HashMap<String, String> user = session.getUserDetails();

            // The mobile prompt only appears for a logged-in user whose stored "mobile" entry is
            // empty.
            if(user.get("mobile").isEmpty() ) {
                //setup mobile number dialog
                final Dialog dialog = new Dialog(BaseActivity.this);
                // Back presses and outside taps cannot dismiss the dialog; only its buttons can.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog);
                mobileEditText = (AppCompatEditText) dialog.findViewById(R.id.etMobile);
                Button okButton = (Button) dialog.findViewById(R.id.sbm_btn);
                Button cancelButton = (Button) dialog.findViewById(R.id.remind_btn);

                okButton.setOnClickListener(new MobileUpdateListener(this, dialog));

                dialog.show();
            }
        }
    }

    /**
     * Rebuilds session from context on every call and stores it in the field, which setContentView
     * reads straight after. The orders item is hidden in every case, and logout is visible only
     * when the session reports a login.
     */
    public final void updateNavigationMenu() {

        Menu menu = navigationView.getMenu();
        session = new SessionManager(context);
        menu.findItem(R.id.nav_logout).setVisible(false);
        menu.findItem(R.id.nav_orders).setVisible(false);
        boolean isLoggedIn = session.isLoggedIn();

        if( !isLoggedIn ){
            MenuItem target = menu.findItem(R.id.nav_logout);
            target.setVisible(false);
        } else {
            MenuItem target = menu.findItem(R.id.nav_logout);
            target.setVisible(true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Refreshes the menu when the activity returns to the foreground, so a login change made
        // elsewhere is reflected.
        updateNavigationMenu();
    }

    /**
     * Drawer items: the company pages open CompanyInfoActivity, orders opens MyOrdersActivity and
     * logout asks first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_about) {
            openInfoPage("About Us", "about");
        } else if (id == R.id.nav_privacy) {
            openInfoPage("Privacy Policy", "privacy");
        } else if (id == R.id.nav_terms) {
            openInfoPage("Terms & Conditions", "terms");
        } else if (id == R.id.nav_orders) {
            startActivity(new Intent(this, MyOrdersActivity.class));
        } else if (id == R.id.nav_logout) {
            // Logout needs confirmation: "Yes" hands off to CancelDialogListener, while "No" has
            // no listener and only dismisses.
            new AlertDialog.Builder(this)
                    .setTitle("Logout")
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", new CancelDialogListener(this))
                    .setNegativeButton("No", null)
                    .show();
        }
        // The drawer closes for every item, including ids matched by none of the branches, and
        // returning true marks the selection as handled.
        baseLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the shared info screen, passing the shown title and a type key such as "about" as
     * intent extras.
     */
    private void openInfoPage(String title, String type) {
        Intent intent = new Intent(this, CompanyInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        startActivity(intent);
    }

}
