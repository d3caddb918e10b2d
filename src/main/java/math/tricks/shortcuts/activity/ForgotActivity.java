/*
 * Lets a user request a password reset by mobile number, and offers a way back to the login
 * screen. Verify reads the number and checks that it is present, exactly ten characters long and
 * matches mobileRegex. It then posts the number with a contact email to the forgot-password
 * endpoint through ApiRequester, and the reply goes to a ForgotResponse built with this activity.
 * Login reopens LoginActivity, carrying over the menu extra and, for most menu values, the
 * category extras.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.ForgotResponse;
import app.data.ApiRequester;
import app.data.Notifier;

import java.util.HashMap;

import math.tricks.shortcuts.R;

public class ForgotActivity extends AppCompatActivity {

    public RelativeLayout rootLayout;
    public AppCompatEditText mobileEditText;
    public LinearLayout verifyMobileLayout, verifiedMobileLayout;

    public ProgressDialog progressDialog;

    public String mobileNumber;
    /**
     * Allows an optional +91 prefix and a leading 0, then a first digit of 6 to 9 and nine more
     * digits. The click handler first demands exactly 10 characters, so only the bare form passes:
     * "9876543210" is accepted, "+919876543210" fails the length check and "0987654321" fails the
     * pattern.
     */
    public String mobileRegex = "^(\\+91[\\-\\s]?)?[0]?[6789]\\d{9}$";

    public Context context;
    public Notifier apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        //Action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = ForgotActivity.this;
        // The progress dialog is passed to RequestParams.createParams whenever a request is built.
        progressDialog = DialogUtil.createProgressDialog(ForgotActivity.this);
        apiHelper = new Notifier();

        rootLayout = findViewById(R.id.rlRoot);
        verifyMobileLayout = findViewById(R.id.llVerifyMobile);
        verifiedMobileLayout = findViewById(R.id.llVerifiedMobile);
        mobileEditText = findViewById(R.id.etMobile);

        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileNumber = mobileEditText.getText().toString();
                // Checks run in the order empty, length, pattern. The first failure sets its error
                // on the field and focuses it, and no request is sent.
                if (!mobileNumber.isEmpty()) {
                    if (mobileNumber.length() == 10) {
                        if (mobileNumber.matches(mobileRegex)) {
                            HashMap<String, String> map = RequestParams.createParams(progressDialog);
                            map.put("mobile_no", mobileNumber);
                            map.put("email", "contact@quizhost.example");
                            // The result is delivered to ForgotResponse, which is constructed with
                            // this activity.
                            new ApiRequester(context, "https://quizhost.example/mobileapp/forgotPassword", map, new ForgotResponse(ForgotActivity.this)).sendRequest();
                        } else {
                            mobileEditText.setError("Enter Valid Mobile Number");
                            mobileEditText.requestFocus();
                        }
                    } else {
                        mobileEditText.setError("Enter 10 digits mobile number");
                        mobileEditText.requestFocus();
                    }
                } else {
                    mobileEditText.setError("Enter Mobile Number");
                    mobileEditText.requestFocus();
                }
            }
        });

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForgotActivity.this, LoginActivity.class);
                intent.putExtra("menu", getIntent().getStringExtra("menu"));
                // The category, category_name and type extras are forwarded only when menu is none
                // of "98", "discuss", "profile" or "notification", compared without regard to
                // case.
                if (!getIntent().getStringExtra("menu").equalsIgnoreCase("98") && !getIntent()
                        .getStringExtra("menu")
                        .equalsIgnoreCase("discuss") && !getIntent()
                        .getStringExtra("menu")
                        .equalsIgnoreCase("profile") && !getIntent()
                        .getStringExtra("menu")
                        .equalsIgnoreCase("notification")) {
                    intent.putExtra("category", getIntent().getStringExtra("category"));
                    intent.putExtra("category_name", getIntent().getStringExtra("category_name"));
                    intent.putExtra("type", getIntent().getStringExtra("type"));
                }
                // This screen finishes before LoginActivity starts, so it is not left on the back
                // stack behind login.
                finish();
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
