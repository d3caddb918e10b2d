/*
 * Shows the signed-in user's profile. Name, mobile and email are read from SessionManager and
 * shown at once. The stored user id is then posted to the user-data endpoint, and a
 * ProfileResponse bound to this activity handles the reply. The app bar reports its scroll offsets
 * to a ProfileAppBarListener, and a three-page TabPagerAdapter fills the ViewPager that the
 * TabLayout mirrors. Results from activities started from this screen are forwarded to any
 * attached ProfileDiscussesFragment.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.ProfileAppBarListener;
import app.callbacks.ProfileResponse;
import app.content.ProfileDiscussesFragment;
import app.adapter.TabPagerAdapter;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class ProfileActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ProgressDialog progressDialog;
    public Notifier sessionStore;
    public SessionManager userPrefs;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public AppBarLayout appBar;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppCompatTextView nameView;
    public AppCompatTextView mobileView;
    public AppCompatTextView emailView;

    public String userId;
    public String userName;
    public String mobile;
    public String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns null when no action bar is set, so the up arrow is enabled
        // only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        coordinatorLayout = findViewById(R.id.coordinator);
        sessionStore = new Notifier();
        userPrefs = new SessionManager(context);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        appBar = findViewById(R.id.appBarLayout);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        nameView = findViewById(R.id.txtUserName);
        mobileView = findViewById(R.id.txtMobile);
        emailView = findViewById(R.id.txtEmail);

        //Extracting user info from preferences
        userId = userPrefs.getUserDetails().get("userid");
        // getUserDetails is called again for each key. A key with no entry yields null, which
        // setText shows as empty text.
        userName = userPrefs.getUserDetails().get("name");
        mobile = userPrefs.getUserDetails().get("mobile");
        email = userPrefs.getUserDetails().get("email");

        nameView.setText(userName);
        mobileView.setText(mobile);
        emailView.setText(email);

        // The listener is handed this activity, so it can act on the activity as the collapsing
        // toolbar moves.
        appBar.addOnOffsetChangedListener(new ProfileAppBarListener(this));

        // The second argument sets three pages. setupWithViewPager on the next line takes its tabs
        // from this adapter, so the adapter is set first.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), 3));

        tabLayout.setupWithViewPager(viewPager);

        // The userid added below is the only parameter this activity puts into the map.
        HashMap<String, String> params = RequestParams.createParams(progressDialog);

        //set params
        params.put("userid", userId);

        // The header views are already filled from preferences before this request is sent, so the
        // stored values are on screen while it runs.
        new ApiRequester(context, "http://quizapp.example/mobileapp/getUserData", params, new ProfileResponse(this)).sendRequest();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comments opened from the discussions tab hand their updated list back to that tab.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments of this type get the result; other attached fragments are skipped. If
            // none is attached, nothing but the superclass call handles it.
            if (fragment instanceof ProfileDiscussesFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, and the item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
