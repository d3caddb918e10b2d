/*
 * Handles the replies to the signup request for SignupActivity. onSuccess shows a plain message in
 * a snackbar. onError parses the JSON reply: result -1 tells the user the account exists, and
 * result 1 saves the returned user fields through the activity's config. It then picks the next
 * screen from the menu extra of the intent that opened signup and finishes the signup screen. The
 * progress dialog is dismissed at the end of both callbacks.
 */
package app.callbacks;

import android.content.Intent;

import math.tricks.shortcuts.activity.ExamInstructionActivity;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.NotificationActivity;
import math.tricks.shortcuts.activity.PaymentActivity;
import math.tricks.shortcuts.activity.PostActivity;
import math.tricks.shortcuts.activity.ProfileNewActivity;
import math.tricks.shortcuts.activity.QuizInstructionActivity;
import math.tricks.shortcuts.activity.SignupActivity;
import math.tricks.shortcuts.activity.VideoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;

/**
 * ResponseListener for Signup Instance
 */
public class SignupResponseHandler implements ResponseListener {
    public final SignupActivity activity;
    public SignupResponseHandler(SignupActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(String message) {
        // Nothing is saved and no navigation happens on this path; the message only goes to a
        // snackbar on the root layout.
        activity.progressDialog.dismiss();
        activity.utils.showSnackbar(activity.rootLayout, message);
    }

    @Override
    public void onError(String response) {
        try {
            JSONObject data = new JSONObject(response);
            if (data.getString("result").equals("-1")) {
                activity.utils.showSnackbar(activity.rootLayout, "Already Created Account. Please Login Now.");
            } else if (data.getString("result").equals("1")) {
                // Nine user fields are read from the nested data object. A missing key throws
                // JSONException, which skips both saving and navigation but still reaches the
                // dialog dismissal.
                JSONObject object = data.getJSONObject("data");
                String userId = object.getString("id");
                String name = object.getString("name");
                String mobile = object.getString("mobile_no");
                String email = object.getString("email");
                String avatar = object.getString("user_avatar");
                String notification = object.getString("discuss_notification");
                String userType = object.getString("user_type");
                String startDate = object.getString("start_date");
                String endDate = object.getString("end_date");
                activity.config.saveUserDetails(userId, name, mobile, email,
                        avatar, notification, userType, startDate, endDate);
                Intent intent;
                // Menu values 98, discuss, profile and notification, compared case-insensitively,
                // lead to app screens. Any other value is treated as a content menu code in the
                // second branch.
                if (activity.getIntent().getStringExtra("menu")
                        .equalsIgnoreCase("98") ||
                        activity.getIntent().getStringExtra("menu")
                                .equalsIgnoreCase("discuss")
                        || activity.getIntent().getStringExtra("menu")
                        .equalsIgnoreCase("profile") ||
                        activity.getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                    if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")) {
                        intent = new Intent(activity, HomeActivity.class);
                        // Home is told it was reached from discuss through the from extra.
                        intent.putExtra("from", "discuss");
                    } else if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("profile")) {
                        intent = new Intent(activity, ProfileNewActivity.class);
                    } else if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                        intent = new Intent(activity, NotificationActivity.class);
                    } else {
                        // For menu 98, a stored user type of 0 goes to payment. Otherwise the user
                        // goes home unless the activity reports signup as closed, in which case
                        // they also go to payment. Payment is always given menu 98.
                        if (activity.config.getUserDetails().get("type").equals("0")) {
                            intent = new Intent(activity.context, PaymentActivity.class);
                            intent.putExtra("menu", "98");
                        } else if (!SignupActivity.isSignupClosed(activity)) {
                            intent = new Intent(activity.context, HomeActivity.class);
                        } else {
                            intent = new Intent(activity.context, PaymentActivity.class);
                            intent.putExtra("menu", "98");
                        }
                    }
                } else {
                    // These codes are matched case-sensitively: 2 opens posts, 3 quiz
                    // instructions, 4 exam instructions and 5 mock instructions. Anything else
                    // opens the video list.
                    if (activity.getIntent().getStringExtra("menu").equals("2")) {
                        intent = new Intent(activity, PostActivity.class);
                    } else if (activity.getIntent().getStringExtra("menu").equals("3")) {
                        intent = new Intent(activity, QuizInstructionActivity.class);
                        // category_type is the menu code itself; for example, menu 4 passes
                        // category_type 4 to the exam instructions.
                        intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                    } else if (activity.getIntent().getStringExtra("menu").equals("4")) {
                        intent = new Intent(activity, ExamInstructionActivity.class);
                        intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                    } else if (activity.getIntent().getStringExtra("menu").equals("5")) {
                        intent = new Intent(activity, MockInstructionActivity.class);
                        intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                    } else {
                        intent = new Intent(activity, VideoListActivity.class);
                    }
                    // category, category_name and type are copied unchanged from the incoming
                    // intent to whichever content screen was chosen.
                    intent.putExtra("category",
                            activity.getIntent().getStringExtra("category"));
                    intent.putExtra("category_name",
                            activity.getIntent().getStringExtra("category_name"));
                    intent.putExtra("type",
                            activity.getIntent().getStringExtra("type"));
                }
                // Finishing the signup screen removes it from the back stack, so Back from the
                // chosen screen does not return to signup.
                activity.finish();
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after every result code and after a parse failure, so the spinner closes in each of
        // these cases.
        activity.progressDialog.dismiss();

    }

}
