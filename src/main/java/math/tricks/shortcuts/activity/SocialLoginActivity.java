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

import androidx.appcompat.widget.Toolbar;

import b.b.c.j;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.firebase.iid.FirebaseInstanceId;

import d.c.f_2;
import d.c.h0.s;
import d.c.t0.d_2;
import d.c.t0.x;
import d.c.u0.n;
import d.c.u0.o;
import d.c.u0.q;
import d.c.u0.r;
import d.c.u0.t;
import d.c.z;
import d.e.b.c.b.a.d.c.g_2;
import d.e.b.c.b.a.d.h_2;
import d.e.b.c.k.i_2;
import d.e.b.c.k.k;
import d.e.d.x.u;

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

public class SocialLoginActivity extends j {

    public Context context;
    public Notifier messageHelper;
    public SessionManager sessionManager;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    public d.e.b.c.b.a.d.a_2 mGoogleSignInClient;
    public f_2 callbackManager;
    public String tokenId = "";
    public String userName, userEmail;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        G(toolbar);

        C().r("Social Login");
        C().n(true);

        context = SocialLoginActivity.this;
        progressDialog = d.f.a.i_2.a(SocialLoginActivity.this);
        messageHelper = new Notifier();
        rootLayout = findViewById(R.id.rlRoot);
        sessionManager = new SessionManager(context);

        FirebaseInstanceId.f().g().c(k.a, new d.e.b.c.k.d_2<u>() {
            @Override
            public void a(i_2<u> task) {
                if (!task.p()) {
                    Log.e("Token Error", "getInstanceId failed", task.k());
                    return;
                }
                tokenId = task.l().a();
            }
        });

        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialLoginActivity activity = SocialLoginActivity.this;
                d_2.b_2 requestCodeOffset = d_2.b_2.Login;

                // Clear any previous Facebook session
                if (d.c.u0.u.a() != null) {
                    d.c.u0.u currentManager = d.c.u0.u.a();
                    d.c.a_2.d(null);
                    z.b(null);
                    SharedPreferences.Editor editor = currentManager.a.edit();
                    editor.putBoolean("express_login_allowed", false);
                    editor.apply();
                }

                callbackManager = new d_2();

                // Register the login result listener with the callback manager
                d.c.u0.u callbackLoginManager = d.c.u0.u.a();
                f_2 manager = callbackManager;
                SocialLoginListener listener = new SocialLoginListener(activity);
                if (!(manager instanceof d_2)) {
                    throw new d.c.j("Unexpected CallbackManager, please use the provided Factory.");
                }
                d_2 managerImpl = (d_2) manager;
                int loginRequestCode = requestCodeOffset.g();
                r loginCallback = new r(callbackLoginManager, listener);
                x.b(loginCallback, "callback");
                managerImpl.a.put(loginRequestCode, loginCallback);

                // Build the read-permission login request
                d.c.u0.u loginManager = d.c.u0.u.a();
                Collection<String> permissions = Arrays.asList("email");
                if (permissions != null) {
                    for (String permission : permissions) {
                        if (d.c.u0.u.b(permission)) {
                            String message = String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
                                    permission);
                            throw new d.c.j(message);
                        }
                    }
                }
                n loginBehavior = n.NATIVE_WITH_FALLBACK;
                Set<String> permissionSet = Collections.unmodifiableSet(
                        permissions != null ? new HashSet<String>(permissions) : new HashSet<String>());
                d.c.u0.b_2 audience = d.c.u0.b_2.FRIENDS;
                x.d();
                String applicationId = d.c.n.c;
                String authId = UUID.randomUUID().toString();
                o.d_2 loginRequest = new o.d_2(loginBehavior, permissionSet, audience, "rerequest", applicationId, authId);
                loginRequest.g = d.c.a_2.c();
                x.b(activity, "activity");

                // Log the login start event
                q loginLogger = d.c.u0.u.a_2.a(activity);
                if (loginLogger != null) {
                    Bundle extras = q.b(loginRequest.f);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("login_behavior", loginRequest.b.toString());
                        object.put("request_code", o.i());
                        object.put("permissions", TextUtils.join(",", loginRequest.c));
                        object.put("default_audience", loginRequest.d_4.toString());
                        object.put("isReauthorize", loginRequest.g);
                        String facebookVersion = loginLogger.c;
                        if (facebookVersion != null) {
                            object.put("facebookVersion", facebookVersion);
                        }
                        extras.putString("6_extras", object.toString());
                    } catch (JSONException e) {
                    }
                    s eventsLogger = loginLogger.a;
                    if (d.c.n.a()) {
                        eventsLogger.a.e("fb_mobile_login_start", null, extras);
                    }
                }

                int resultRequestCode = requestCodeOffset.g();
                t resultCallback = new t(loginManager);
                synchronized (d_2.class) {
                    x.b(resultCallback, "callback");
                    if (!d_2.b.containsKey(resultRequestCode)) {
                        d_2.b.put(resultRequestCode, resultCallback);
                    }
                }

                // Start FacebookActivity with the login request
                Intent intent = new Intent();
                x.d();
                intent.setClass(d.c.n.i, FacebookActivity.class);
                intent.setAction(loginRequest.b.toString());
                Bundle requestBundle = new Bundle();
                requestBundle.putParcelable("request", loginRequest);
                intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
                x.d();
                boolean started = false;
                if (d.c.n.i.getPackageManager().resolveActivity(intent, 0) != null) {
                    try {
                        activity.startActivityForResult(intent, o.i());
                        started = true;
                    } catch (ActivityNotFoundException e) {
                    }
                }
                if (!started) {
                    d.c.j error = new d.c.j("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
                    loginManager.c(activity, o.e_2.b_2.ERROR, null, error, false, loginRequest);
                    throw error;
                }
            }
        });

        findViewById(R.id.btnGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialLoginActivity activity = SocialLoginActivity.this;

                // Default sign-in options with the email scope added
                GoogleSignInOptions defaultOptions = GoogleSignInOptions.q;
                Objects.requireNonNull(defaultOptions, "null reference");
                HashSet<Scope> scopes = new HashSet<>(defaultOptions.c);
                boolean requestsAuthCode = defaultOptions.f;
                boolean forcesRefresh = defaultOptions.g;
                boolean requestsIdToken = defaultOptions.e;
                String clientId = defaultOptions.h;
                Account account = defaultOptions.d_4;
                String domain = defaultOptions.i;
                Map<Integer, d.e.b.c.b.a.d.c.a_2> extensionMap = GoogleSignInOptions.w(defaultOptions.j);
                String sessionId = defaultOptions.k;
                scopes.add(GoogleSignInOptions.m);
                if (scopes.contains(GoogleSignInOptions.p)) {
                    Scope redundantScope = GoogleSignInOptions.o;
                    if (scopes.contains(redundantScope)) {
                        scopes.remove(redundantScope);
                    }
                }
                if (requestsIdToken && (account == null || !scopes.isEmpty())) {
                    scopes.add(GoogleSignInOptions.n);
                }
                GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account,
                        requestsIdToken, requestsAuthCode, forcesRefresh, clientId, domain, extensionMap, sessionId);

                d.e.b.c.b.a.d.a_2 signInClient = new d.e.b.c.b.a.d.a_2(activity, signInOptions);
                mGoogleSignInClient = signInClient;

                // Pick the sign-in intent for the available implementation
                Context clientContext = signInClient.a;
                Intent signInIntent;
                switch (h_2.a[signInClient.d() - 1]) {
                    case 1: {
                        GoogleSignInOptions clientOptions = (GoogleSignInOptions) signInClient.c;
                        g_2.a.a("getFallbackSignInIntent()");
                        signInIntent = g_2.a(clientContext, clientOptions);
                        signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                        break;
                    }
                    case 2:
                        signInIntent = g_2.a(clientContext, (GoogleSignInOptions) signInClient.c);
                        break;
                    default: {
                        GoogleSignInOptions clientOptions = (GoogleSignInOptions) signInClient.c;
                        g_2.a.a("getNoImplementationSignInIntent()");
                        signInIntent = g_2.a(clientContext, clientOptions);
                        signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                        break;
                    }
                }
                activity.startActivityForResult(signInIntent, 9001);
            }
        });

        findViewById(R.id.txtMobileSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public final void registerSocialUser() {
        HashMap parameters = d.a.a.a.a_2.q(progressDialog);
        parameters.put("name", userName);
        parameters.put("email", userEmail);
        parameters.put("tokenid", tokenId);

        new ApiRequester(context, "https://quizapp.example/mobileapp/socialUser", parameters,
                new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        progressDialog.dismiss();
                        messageHelper.showSnackbar(rootLayout, response);
                    }

                    @Override
                    public void onError(String response) {
                        try {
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
                            sessionManager.saveUserDetails(userId, name, mobile, email, image, discussNotification, type, startDate, endDate);

                            Intent intent;
                            if (getIntent().getStringExtra("menu").equalsIgnoreCase("98") || getIntent().getStringExtra("menu").equalsIgnoreCase("discuss") || getIntent().getStringExtra("menu").equalsIgnoreCase("profile") || getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                                if (getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")) {
                                    intent = new Intent(SocialLoginActivity.this, HomeActivity.class);
                                    intent.putExtra("from", "discuss");
                                } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("profile")) {
                                    intent = new Intent(SocialLoginActivity.this, HomeActivity.class);
                                } else if (getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                                    intent = new Intent(SocialLoginActivity.this, NotificationActivity.class);
                                } else {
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

                                intent.putExtra("category", getIntent().getStringExtra("category"));
                                intent.putExtra("category_name", getIntent().getStringExtra("category_name"));
                                intent.putExtra("type", getIntent().getStringExtra("type"));
                            }
                            finish();
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).sendRequest();
    }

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


        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            // Read the Google sign-in result from the returned intent
            d.e.b.c.b.a.d.b_2 signInResult;
            if (data == null) {
                signInResult = new d.e.b.c.b.a.d.b_2(null, Status.h);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (signInAccount == null) {
                    signInResult = new d.e.b.c.b.a.d.b_2(null, status == null ? Status.h : status);
                } else {
                    signInResult = new d.e.b.c.b.a.d.b_2(signInAccount, Status.f);
                }
            }
            GoogleSignInAccount resultAccount = signInResult.c;
            i_2<GoogleSignInAccount> task = signInResult.b.v() && resultAccount != null
                    ? d.e.b.c.c.a_2.L(resultAccount)
                    : d.e.b.c.c.a_2.K(d.e.b.c.c.a_2.M(signInResult.b));
            try {
                GoogleSignInAccount account = task.m(d.e.b.c.d.l.b_2.class);
                userEmail = account.e;
                userName = account.f;
                registerSocialUser();
            } catch (d.e.b.c.d.l.b_2 e) {
                Log.e("googleError", e.b.c + "---" + e.toString());
            }
        } else {
            d_2.a_2 callback = ((d_2) callbackManager).a.get(requestCode);
            if (callback != null) {
                callback.a(resultCode, data);
            } else {
                Integer key = requestCode;
                d_2.a_2 staticCallback;
                synchronized (d_2.class) {
                    staticCallback = d_2.b.get(key);
                }
                if (staticCallback != null) {
                    staticCallback.a(resultCode, data);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public static boolean isSubscriptionExpired(SocialLoginActivity activity) {
        boolean subValue = true;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date SDate = sdf.parse((String) activity.sessionManager.getUserDetails().get("start_date"));
            Date currentDate = sdf.parse(sdf.format(new Date()));
            Date EDate = sdf.parse((String) activity.sessionManager.getUserDetails().get("end_date"));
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
