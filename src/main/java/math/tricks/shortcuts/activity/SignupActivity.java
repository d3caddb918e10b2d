/*
 * Builds the sign-up screen: on creation it fetches a push token and the avatar list in the
 * background, then validates the form on each tap and posts the details to the sign-up endpoint.
 * The avatar request and the sign-up request both go through ApiRequester, with handlers that
 * receive this activity, which is why the fields are public. The token and selectedAvatar fields
 * are filled in asynchronously and read only when the button is pressed, so the order of user
 * actions decides what gets sent. A second link hands the caller's extras on to LoginActivity and
 * closes this screen.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import common.dialog.DialogUtil;

import app.adapter.AvatarAdapter;
import app.callbacks.SignupAvatarCallback;
import app.callbacks.SignupResponseHandler;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;
import app.model.Setting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

public class SignupActivity extends AppCompatActivity {

    public RelativeLayout rootLayout;
    public SessionManager config;
    public String name;
    public String mobile;
    public String email;
    public String password;
    /**
     * Starts empty and is replaced only when the instance-ID task succeeds; a sign-up sent before
     * that, or after a failure, posts tokenid as the empty string.
     */
    public String token = "";

    //To load avatars
    public AvatarAdapter avatarAdapter;
    public RecyclerView avatarList;
    public ArrayList<Setting> avatars;
    public int selectedAvatarId = -1;
    public int selectedAvatarPosition = -1;
    /**
     * Sign-up is blocked while this is empty, so an avatar must be chosen before the request can
     * go out.
     */
    public String selectedAvatar = "";

    public AppCompatEditText nameField;
    public AppCompatEditText mobileField;
    public AppCompatEditText emailField;
    public AppCompatEditText passwordField;

    public ProgressDialog progressDialog;
    public Context context;
    public Notifier utils;
    /**
     * Allows an optional +91 prefix with an optional dash or space, an optional leading 0, then a
     * digit 6 to 9 and nine more digits; for example "9876543210" matches.
     */
    public String mobilePattern = "^(\\+91[\\-\\s]?)?[0]?[6789]\\d{9}$";
    public String namePattern = "^[a-zA-Z ]+$";
    public String emailPattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*This is the part that took care of the arrow position and defined the action*/
        getSupportActionBar().setTitle("Sign Up");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        //Create Progress Dialog
        progressDialog = DialogUtil.createProgressDialog(this);

        //UI Utilities
        utils = new Notifier();

        rootLayout = findViewById(R.id.rlRoot);
        config = new SessionManager(context);

        nameField = findViewById(R.id.etName);
        mobileField = findViewById(R.id.etMobile);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);

        avatarList = findViewById(R.id.rvAvatars);
        avatarList.setNestedScrollingEnabled(false);
        avatars = new ArrayList<Setting>();
        // The adapter is created empty here; avatars are expected to arrive through the
        // SignupAvatarCallback response started below.
        avatarAdapter = new AvatarAdapter(context);

        //Get token id
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // On failure the error is only logged and token keeps its previous value.
                if (!task.isSuccessful()) {
                    Log.e("Token Error", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                token = task.getResult().getToken();
            }
        });

        //Get all available avatars
        progressDialog.show();
        // The progress dialog is shown just before this request, and this method does not hide it
        // again.
        new ApiRequester(context, "https://api.example/mobileapp/getUserAvatars", null, new SignupAvatarCallback(this)).sendRequest();


        //Action to create account
        findViewById(R.id.btnSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Get Name
                name = nameField.getText().toString();

                //Get Mobile
                mobile = mobileField.getText().toString();

                //Get Email
                email = emailField.getText().toString();

                //Get Password
                password = passwordField.getText().toString();

                // Each check below is reached only when the one before it passes, so at most one
                // field gets an error message and the focus.
                View focusView = null;

                if (name.isEmpty()) {
                    nameField.setError("Enter Your Name");
                    focusView = nameField;
                } else if (!name.matches(namePattern)) {
                    nameField.setError("Name should be with only letters");
                    focusView = nameField;
                }
                else if (name.length() < 3) {
                    nameField.setError("Minimum character should be 3");
                    focusView = nameField;
                } else if (name.length() > 50) {
                    nameField.setError("Maximum character should be 50");
                    focusView = nameField;
                } else {

                    if (mobile.isEmpty()) {
                        mobileField.setError("Enter Mobile Number");
                        focusView = mobileField;
                    } else if (mobile.length() != 10) {
                        mobileField.setError("Enter 10 digits mobile number");
                        focusView = mobileField;
                    } else if (!mobile.matches(mobilePattern)) {
                        mobileField.setError("Enter Valid Mobile Number");
                        focusView = mobileField;
                    } else {

                        if (email.isEmpty()) {
                            emailField.setError("Enter Email ID");
                            focusView = emailField;
                        } else if (email.length() > 50) {
                            emailField.setError("Maximum character should be 50");
                            focusView = emailField;
                        } else if (!email.matches(emailPattern)) {
                            emailField.setError("Enter Valid Email ID");
                            focusView = emailField;
                        } else {

                            if (password.isEmpty()) {
                                passwordField.setError("Enter Password");
                                focusView = passwordField;
                            } else if (password.length() < 3) {
                                passwordField.setError("Minimum character should be 3");
                                focusView = passwordField;
                            } else if (password.length() > 10) {
                                passwordField.setError("Maximum character should be 10");
                                focusView = passwordField;
                            } else {

                                if(!selectedAvatar.equals("")) {

                                    //Apply signup action along with avatar chose
                                    progressDialog.show();
                                    // The keys here are the request parameter names, and token is
                                    // read at tap time, so its current value is whatever the
                                    // instance-ID listener has stored by then.
                                    HashMap<String, String> data = new HashMap<>();
                                    data.put("name", name);
                                    data.put("email", email);
                                    data.put("mobile_no", mobile);
                                    data.put("password", password);
                                    data.put("user_avatar", selectedAvatar);
                                    data.put("tokenid", token);

                                    new ApiRequester(context, "https://api.example/mobileapp/signupUser", data, new SignupResponseHandler(SignupActivity.this)).sendRequest();

                                } else {
                                    Toast.makeText(context, "Select avatar", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }

                }
                // Moves the cursor to the one field that failed, so the user sees its error at
                // once.
                if (focusView != null) {
                    focusView.requestFocus();
                }
            }
        });

        //Redirect to login
        findViewById(R.id.txtLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginPage = new Intent(SignupActivity.this, LoginActivity.class);
                // The menu extra is always passed on; calling equalsIgnoreCase on it requires the
                // launching intent to have carried a non-null menu value.
                loginPage.putExtra("menu", getIntent().getStringExtra("menu"));

                //Task specific part
                if (!getIntent().getStringExtra("menu").equalsIgnoreCase("98") &&
                        !getIntent().getStringExtra("menu").equalsIgnoreCase("discuss") &&
                        !getIntent().getStringExtra("menu").equalsIgnoreCase("profile") &&
                        !getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                    // Category, category name and type are copied only for menu values outside the
                    // four listed above.
                    loginPage.putExtra("category", getIntent().getStringExtra("category"));
                    loginPage.putExtra("category_name", getIntent().getStringExtra("category_name"));
                    loginPage.putExtra("type", getIntent().getStringExtra("type"));
                }

                //Close this activity and goto login
                finish();
                // Calling finish first is harmless, since the activity stays alive until this
                // method returns, so the login screen still starts and this one is then removed
                // from the back stack.
                startActivity(loginPage);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up button goes back
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Runs the back action and then still hands the item to the superclass, whose result
            // is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // True unless today lies between the stored start and end dates
    public static boolean isSignupClosed(SignupActivity signupActivity) {
        // Defaults to true, so a ParseException on either stored date also reports sign-up as
        // closed.
        boolean response = true;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            Date startDate = dateFormat.parse((String) signupActivity.config.getUserDetails().get("start_date"));
            // Formatting and re-parsing the current time truncates it to midnight, so the
            // comparisons below ignore the time of day.
            Date today = dateFormat.parse(dateFormat.format(new Date()));
            Date end_date = dateFormat.parse((String) signupActivity.config.getUserDetails().get("end_date"));

            // Both ends are inclusive: if the stored start and end strings both equal today's
            // date, both comparisons give zero and the method returns false.
            if (today.compareTo(startDate) >= 0 && today.compareTo(end_date) <= 0) {
                response = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return response;
    }
}
