/*
 * Shows the login form, checks the mobile number and password typed into it, and posts them
 * together with the device's Firebase messaging token to the login endpoint, whose reply is
 * handled by LoginResponse. The token is fetched asynchronously in onCreate and stored in
 * fcmToken, so a login tapped before that fetch finishes sends the empty default instead. The
 * sign-up and forgot-password links forward the incoming "menu" extra, plus the category extras
 * for other menus, and close this screen. isSubscriptionExpired reads the start and end dates from
 * the activity's SessionManager and reports whether today falls outside them.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.data.Notifier;
import app.data.ApiRequester;
import app.data.SessionManager;

import app.callbacks.LoginResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

public class LoginActivity extends AppCompatActivity {
    public Context context;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public Notifier helper;

    /**
     * Accepts an optional +91 prefix with an optional dash or space, an optional leading 0, then a
     * digit from 6 to 9 and nine more digits; because the click handler also demands exactly 10
     * characters, only the bare form such as 9876543210 can pass, and 5876543210 fails on its
     * first digit.
     */
    public String mobileRegex = "^(\\+91[\\-\\s]?)?[0]?[6789]\\d{9}$";

    public SessionManager session;

    public AppCompatEditText mobileField, passwordField;
    /**
     * fcmToken starts as an empty string so the login request always has a "tokenid" value even if
     * the token fetch fails or has not finished.
     */
    public String mobileNumber, password, fcmToken = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        helper = new Notifier();
        rootLayout = (RelativeLayout) findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        mobileField = (AppCompatEditText) findViewById(R.id.etMobile);
        passwordField = (AppCompatEditText) findViewById(R.id.etPassword);

        // The completion listener runs on the main thread, so writing fcmToken here does not race
        // with the click handler reading it; on failure the error is logged and fcmToken keeps its
        // previous value.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.e("Token Error", "getInstanceId ( Token ) failed", task.getException());
                            return;
                        }
                        // token
                        fcmToken = task.getResult().getToken();
                    }
                });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at tap time, not kept in sync while typing.
                mobileNumber = mobileField.getText().toString();
                password = passwordField.getText().toString();
                // Checks run in a fixed order and stop at the first failure, putting the error and
                // focus on that field: empty mobile, wrong length, pattern mismatch, empty
                // password, fewer than 3 or more than 10 characters; so "12" as a password reports
                // the minimum rule and 11 characters report the maximum.
                if(!mobileNumber.isEmpty()) {
                    if(mobileNumber.length() == 10) {
                        if(mobileNumber.matches(mobileRegex)) {
                            if (!password.isEmpty()) {
                                if (password.length() >= 3) {
                                    if (password.length() <= 10) {
                                        // Only reached when every check passed; the base map comes
                                        // from RequestParams with the progress dialog, and the
                                        // three login fields are added to it.
                                        HashMap paramObject = RequestParams.createParams(progressDialog);
                                        paramObject.put("mobile_no", mobileNumber);
                                        paramObject.put("password", password);
                                        paramObject.put("tokenid", fcmToken);
                                        // The reply goes to LoginResponse, which is given this
                                        // activity so it can act on its fields and views.
                                        new ApiRequester(context, "https://api.example/mobileapp/loginUser", paramObject, new LoginResponse(LoginActivity.this)).sendRequest();
                                    } else {
                                        passwordField.setError("Maximum character should be 10");
                                        passwordField.requestFocus();
                                    }
                                } else {
                                    passwordField.setError("Minimum character should be 3");
                                    passwordField.requestFocus();
                                }
                            } else {
                                passwordField.setError("Enter Password");
                                passwordField.requestFocus();
                            }
                        } else {
                            mobileField.setError("Enter Valid Mobile Number");
                            mobileField.requestFocus();
                        }
                    } else {
                        mobileField.setError("Enter 10 digits mobile number");
                        mobileField.requestFocus();
                    }
                } else {
                    mobileField.setError("Enter Mobile Number");
                    mobileField.requestFocus();
                }
            }
        });
        findViewById(R.id.txtSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, SignupActivity.class);
                // The launching intent must carry a non-null "menu" extra, since equalsIgnoreCase
                // is called on it directly.
                i.putExtra("menu", getIntent().getStringExtra("menu"));
                // For "98", "discuss", "profile" and "notification" (any case) only "menu" is
                // forwarded; every other menu value also forwards category, category_name and type
                // to the sign-up screen.
                if(getIntent().getStringExtra("menu").equalsIgnoreCase("98")||getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")||getIntent().getStringExtra("menu").equalsIgnoreCase("profile")||getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {

                } else {
                    i.putExtra("category", getIntent().getStringExtra("category"));
                    i.putExtra("category_name", getIntent().getStringExtra("category_name"));
                    i.putExtra("type", getIntent().getStringExtra("type"));
                }
                // Finishing first removes the login screen from the back stack, so backing out of
                // sign-up skips it.
                finish();
                startActivity(i);
            }
        });

        findViewById(R.id.txtForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotActivity.class);
                i.putExtra("menu", getIntent().getStringExtra("menu"));
                // Same menu rule as the sign-up link: the four listed menus get only "menu", the
                // rest also get the three category extras.
                if(getIntent().getStringExtra("menu").equalsIgnoreCase("98")||getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")||getIntent().getStringExtra("menu").equalsIgnoreCase("profile")||getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {

                } else {
                    i.putExtra("category", getIntent().getStringExtra("category"));
                    i.putExtra("category_name", getIntent().getStringExtra("category_name"));
                    i.putExtra("type", getIntent().getStringExtra("type"));
                }
                finish();
                startActivity(i);
            }
        });

    }
    /**
     * Returns false only when today's date lies between start_date and end_date inclusive; a
     * missing or badly formatted date leaves the default of true, so unreadable session data
     * counts as expired.
     */
    public static boolean isSubscriptionExpired(LoginActivity loginActivity) {
        boolean expired = true;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date startDate = formatter.parse(loginActivity.session.getUserDetails().get("start_date"));
            Date endDate = formatter.parse(loginActivity.session.getUserDetails().get("end_date"));
            // Formatting and reparsing today drops the time of day, so today compares equal to a
            // stored date of the same day instead of being later than it.
            Date currentDate = formatter.parse(formatter.format(new Date()));
            // compareTo against the end date is 0 on the last day itself, so a subscription is
            // still active on its end date and expires the day after.
            if (currentDate.compareTo(startDate) < 0 || currentDate.compareTo(endDate) > 0)
                expired = true;
            else expired = false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and is treated like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
