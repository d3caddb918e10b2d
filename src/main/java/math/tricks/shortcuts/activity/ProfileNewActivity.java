/*
 * Shows the profile screen with an avatar. loadProfile copies name, mobile, email and the avatar
 * path from SessionManager into the header. It prefers the stored avatar path and otherwise falls
 * back to the Google account photo or the app logo. onCreate calls it before building the tabs and
 * posting the user id to the user-data endpoint with a ProfileNewResponse. onRestart calls it
 * again, so the header is re-read from preferences whenever the user returns from another screen,
 * such as the avatar or settings screens opened from the header icons. Activity results are
 * forwarded to any attached ProfileDiscussesFragment.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.ProfileNewResponse;
import app.content.ProfileDiscussesFragment;
import app.adapter.TabPagerAdapter;
import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class ProfileNewActivity extends AppCompatActivity {

    public Context context;
    public ProgressDialog progressDialog;
    public Notifier sessionStore;
    public SessionManager userPrefs;
    public BookmarkDb localStore;

    public RelativeLayout rootLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public AppCompatTextView nameView;
    public AppCompatTextView mobileView;
    public AppCompatTextView emailView;
    public SimpleDraweeView avatarView;

    public String userId;
    public String userName;
    public String mobile;
    public String email;
    public String avatarUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        rootLayout = findViewById(R.id.rlRoot);
        sessionStore = new Notifier();
        userPrefs = new SessionManager(context);
        localStore = new BookmarkDb(context);

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        nameView = findViewById(R.id.txtUserName);
        mobileView = findViewById(R.id.txtMobile);
        emailView = findViewById(R.id.txtEmail);
        avatarView = findViewById(R.id.imgAvatar);

        // This must run before the request below, because it sets userId, which is sent as the
        // userid parameter.
        loadProfile();

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);

        HashMap<String, String> params = RequestParams.createParams(progressDialog);

        params.put("userid", userId); //set params

        // The header is already filled from preferences by this point, so the stored values show
        // while the request runs.
        new ApiRequester(context, "http://quizapp.example/mobileapp/getUserData", params, new ProfileNewResponse(this)).sendRequest();

        findViewById(R.id.imgEditImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectAvatarActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.imgSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called from onCreate and onRestart. It only reads preferences and sets views, so a second
     * call simply refreshes the header.
     */
    public final void loadProfile() {
        //Extracting user info from preferences
        userId = userPrefs.getUserDetails().get("userid");
        userName = userPrefs.getUserDetails().get("name");
        mobile = userPrefs.getUserDetails().get("mobile");
        email = userPrefs.getUserDetails().get("email");
        avatarUrl = userPrefs.getUserDetails().get("user_avatar");

        nameView.setText(userName);
        mobileView.setText(mobile);
        emailView.setText(email);
        // An empty string means no avatar is stored. A stored value is a path appended to the
        // server base; for example, "img/a.png" becomes the base followed by img/a.png.
        if (!avatarUrl.equalsIgnoreCase("")) {
            String imageUrl = RequestParams.builder("http://quizapp.example/").append(avatarUrl).toString();
            // SimpleDraweeView fetches and shows the image from the string URI on its own.
            avatarView.setImageURI(imageUrl);
        } else {
            try {
                // Falls back to the avatar of the signed-in Google account
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
                // With no signed-in Google account, the view is left as it is and keeps whatever
                // image it already shows.
                if (googleSignInAccount != null) {
                    Uri userImage = googleSignInAccount.getPhotoUrl();
                    Log.d("IMG1", String.valueOf(userImage));
                    if (userImage != null) {
                        // Picasso shows the logo while the photo downloads, then puts the photo
                        // into the avatar view.
                        RequestCreator imageRequest = Picasso.get().load(userImage);
                        imageRequest.placeholder(R.drawable.ic_logo);
                        imageRequest.into(avatarView);
                    } else {
                        // The account has no photo, so the logo is shown directly.
                        avatarView.setImageDrawable(getResources().getDrawable(R.drawable.ic_logo));
                    }
                }
            } catch (Exception e) {
                // Any exception from the account lookup or image setup is logged and swallowed,
                // which leaves the avatar unchanged.
                Log.d("IMG1", e.toString());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comments opened from the discussions tab hand their updated list back to that tab.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileDiscussesFragment) {
                // Only ProfileDiscussesFragment instances get the result; other attached fragments
                // are skipped.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This runs each time the activity returns from the stopped state. It refreshes the header
        // from preferences but does not resend the server request.
        loadProfile();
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
