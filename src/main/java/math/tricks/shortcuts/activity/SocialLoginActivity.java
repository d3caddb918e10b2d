/*
 * Presents a login screen offering Facebook, Google, or mobile signup and login. After a social
 * sign-in it posts the user's name, email and Firebase instance token to the backend, stores the
 * returned profile in the session, and opens the screen chosen by the launching intent's "menu"
 * extra. onCreate fetches the token asynchronously and wires the buttons. The Google flow returns
 * through onActivityResult, which fills userName and userEmail before calling registerSocialUser,
 * while Facebook results are passed to the callbackManager built on that button's click. The
 * launching intent must carry a "menu" extra, and its category extras are handed on to content
 * screens.
 */
package math.tricks.shortcuts.activity;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.SocialLoginListener;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.ResponseListener;
import app.data.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import math.tricks.shortcuts.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends AppCompatActivity {

    public Context context;
    public Notifier messageHelper;
    public SessionManager sessionManager;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Created on each Facebook button click; onActivityResult forwards every result whose request
     * code is not the Google one to it.
     */
    public CallbackManager callbackManager;
    /**
     * Written by the Firebase instance-id callback in onCreate; keeps its initial value if that
     * fetch fails or has not finished when registerSocialUser runs.
     */
    public String tokenId = "";
    /**
     * Set from the Google account in onActivityResult and sent by registerSocialUser as the name
     * and email parameters.
     */
    public String userName, userEmail;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Social Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = SocialLoginActivity.this;
        progressDialog = DialogUtil.createProgressDialog(SocialLoginActivity.this);
        messageHelper = new Notifier();
        rootLayout = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);

        // The listener runs on the main thread, so tokenId is written on the same thread that
        // later reads it; on failure the error is logged and tokenId is left unchanged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.e("Token Error", "getInstanceId failed", task.getException());
                    return;
                }
                tokenId = task.getResult().getToken();
            }
        });

        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialLoginActivity activity = SocialLoginActivity.this;

                // Clear any previous Facebook session
                LoginManager.getInstance().logOut();

                // A new manager is built per click and replaces the field, so onActivityResult
                // forwards to the manager registered for the latest attempt.
                callbackManager = CallbackManager.Factory.create();

                // Register the login result listener with the callback manager
                LoginManager.getInstance().registerCallback(callbackManager, new SocialLoginListener(activity));

                // Start the read-permission login
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
            }
        });

        findViewById(R.id.btnGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialLoginActivity activity = SocialLoginActivity.this;

                // Default sign-in options with the email scope added
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                // The client is kept in mGoogleSignInClient, and the intent is started with
                // request code 9001, which onActivityResult checks to tell Google results from
                // Facebook ones.
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
                mGoogleSignInClient = signInClient;

                Intent signInIntent = signInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, 9001);
            }
        });

        findViewById(R.id.txtMobileSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openAuthScreen maps "signup" to SignupActivity and any other string to
                // LoginActivity.
                openAuthScreen(SocialLoginActivity.this, "signup");
            }
        });

        findViewById(R.id.txtMobileLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthScreen(SocialLoginActivity.this, "login");
            }
        });
    }

    /**
     * Builds the request map through RequestParams.createParams with the progress dialog, adds
     * name, email and token, and sends it. Both response handlers dismiss the dialog. When the
     * response carries a "data" object, its fields are saved through sessionManager and the app
     * navigates onward.
     */
    public final void registerSocialUser() {
        HashMap parameters = RequestParams.createParams(progressDialog);
        parameters.put("name", userName);
        parameters.put("email", userEmail);
        parameters.put("tokenid", tokenId);

        new ApiRequester(context, "https://quizapp.example/mobileapp/socialUser", parameters,
                new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        // Shows the raw response text in a snackbar and stays on this screen.
                        messageHelper.showSnackbar(rootLayout, response);
                    }

                    @Override
                    public void onError(String response) {
                        try {
                            // A missing "data" object or any missing user key throws
                            // JSONException, which skips both saving and navigation; the dialog is
                            // still dismissed after the catch.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject userObject = jsonObject.getJSONObject("data");

                            String userId = userObject.getString("id");
                            String name = userObject.getString("name");
                            String mobile = userObject.getString("mobile_no");
                            String email = userObject.getString("email");
                            String image = userObject.getString("user_avatar");
                            String discussNotification = userObject.getString("discuss_notification");
                            String type = userObject.getString("user_type");
                            String startDate = userObject.getString("start_date");
                            String endDate = userObject.getString("end_date");
                            // Saved before routing because the "98" branch reads type, start_date
                            // and end_date back from the session.
                            sessionManager.saveUserDetails(userId, name, mobile, email, image, discussNotification, type, startDate, endDate);

                            Intent intent;
                            // Four menu values, compared ignoring case, lead to account screens
                            // that receive no category extras. "discuss" opens HomeActivity with
                            // from=discuss, "profile" and "notification" open their own screens,
                            // and "98" depends on the subscription.
                            if (getIntent().getStringExtra("menu").equalsIgnoreCase("98") || getIntent().getStringExtra("menu").equalsIgnoreCase("discuss") || getIntent().getStringExtra("menu").equalsIgnoreCase("profile") || getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                                if (getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")) {
                                    intent = new Intent(SocialLoginActivity.this, HomeActivity.class);
                                    intent.putExtra("from", "discuss");
                                } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("profile")) {
                                    intent = new Intent(SocialLoginActivity.this, ProfileNewActivity.class);
                                } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                                    intent = new Intent(SocialLoginActivity.this, NotificationActivity.class);
                                } else {
                                    // A type of "0" always goes to PaymentActivity with menu "98".
                                    // Other types go there only when isSubscriptionExpired reports
                                    // the stored period as lapsed, and otherwise to HomeActivity.
                                    // For example, type "1" with today inside start_date..end_date
                                    // opens HomeActivity.
                                    if(((String) sessionManager.getUserDetails().get("type")).equals("0")) {
                                        intent = new Intent(context, PaymentActivity.class);
                                        intent.putExtra("menu", "98");
                                    } else {
                                        if(isSubscriptionExpired(SocialLoginActivity.this)) {
                                            intent = new Intent(context, PaymentActivity.class);
                                            intent.putExtra("menu", "98");
                                        } else {
                                            intent = new Intent(context, HomeActivity.class);
                                        }
                                    }
                                }
                            } else {

                                // The remaining menu values use exact, case-sensitive matches. "2"
                                // opens PostActivity, "3", "4" and "5" open instruction screens
                                // that also get the menu value as category_type, and anything else
                                // opens VideoListActivity.
                                if (getIntent().getStringExtra("menu").equals("2")) {
                                    intent = new Intent(SocialLoginActivity.this, PostActivity.class);
                                } else if (getIntent().getStringExtra("menu").equals("3")) {
                                    intent = new Intent(SocialLoginActivity.this, QuizInstructionActivity.class);
                                    intent.putExtra("category_type", getIntent().getStringExtra("menu"));
                                } else if (getIntent().getStringExtra("menu").equals("4")) {
                                    intent = new Intent(SocialLoginActivity.this, ExamInstructionActivity.class);
                                    intent.putExtra("category_type", getIntent().getStringExtra("menu"));
                                } else if (getIntent().getStringExtra("menu").equals("5")) {
                                    intent = new Intent(SocialLoginActivity.this, MockInstructionActivity.class);
                                    intent.putExtra("category_type", getIntent().getStringExtra("menu"));
                                } else {
                                    intent = new Intent(SocialLoginActivity.this, VideoListActivity.class);
                                }

                                // Every content screen gets the launching intent's category,
                                // category_name and type extras.
                                intent.putExtra("category", getIntent().getStringExtra("category"));
                                intent.putExtra("category_name", getIntent().getStringExtra("category_name"));
                                intent.putExtra("type", getIntent().getStringExtra("type"));
                            }
                            // Finishing this screen before starting the next keeps it out of the
                            // back stack.
                            finish();
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).sendRequest();
    }

    /**
     * Passes the same "menu" extra on so the login or signup screen can route the user the same
     * way. category, category_name and type are copied only for menu values other than the four
     * account screens, matching the routing in registerSocialUser.
     */
    public static void openAuthScreen(SocialLoginActivity activity, String screen) {
        Intent intent;
        if (screen.equals("signup")) {
            intent = new Intent(activity, SignupActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }

        intent.putExtra("menu", activity.getIntent().getStringExtra("menu"));
        if (!activity.getIntent().getStringExtra("menu").equalsIgnoreCase("98") && !activity.getIntent().getStringExtra("menu").equalsIgnoreCase("discuss") && !activity.getIntent().getStringExtra("menu").equalsIgnoreCase("profile") && !activity.getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
            intent.putExtra("category", activity.getIntent().getStringExtra("category"));
            intent.putExtra("category_name", activity.getIntent().getStringExtra("category_name"));
            intent.putExtra("type", activity.getIntent().getStringExtra("type"));
        }


        // This screen is closed, so returning from the login or signup screen skips it.
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If sign-in fails or is cancelled, getResult throws ApiException, which is logged with
        // its status code and no request is sent.
        if (requestCode == 9001) {
            // Read the Google sign-in result from the returned intent
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                userEmail = account.getEmail();
                userName = account.getDisplayName();
                registerSocialUser();
            } catch (ApiException e) {
                Log.e("googleError", e.getStatusCode() + "---" + e.toString());
            }
        } else {
            // All other request codes go to the Facebook manager and its registered
            // SocialLoginListener.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts at true, so a start or end date that fails to parse counts as expired.
     */
    public static boolean isSubscriptionExpired(SocialLoginActivity activity) {
        boolean subValue = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date SDate = sdf.parse((String) activity.sessionManager.getUserDetails().get("start_date"));
            // Formatting today and parsing it back drops the time of day, so all three dates are
            // midnight values and the comparison is by whole day.
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Date EDate = sdf.parse((String) activity.sessionManager.getUserDetails().get("end_date"));
            // Both bounds are inclusive, so a user whose end_date is today is still active, while
            // a start_date after today counts as expired.
            if (currentDate.compareTo(SDate) >= 0 && currentDate.compareTo(EDate) <= 0) { // Current date lies within the subscription period
                subValue = false;
            } else {
                subValue = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return subValue;
    }
}
