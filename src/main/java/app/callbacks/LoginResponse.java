/*
 * Handles the login reply. Result "-1" reports wrong credentials and "-2" a blocked account.
 * Result "1" saves the user's details in the session, picks the next screen from the "menu" extra
 * of the intent that opened the login screen, then finishes the login screen and starts the chosen
 * one. Any other result only closes the progress dialog.
 */
package app.callbacks;

import android.content.Intent;

import math.tricks.shortcuts.activity.ExamInstructionActivity;
import math.tricks.shortcuts.activity.HomeActivity;
import math.tricks.shortcuts.activity.LoginActivity;
import math.tricks.shortcuts.activity.MockInstructionActivity;
import math.tricks.shortcuts.activity.NotificationActivity;
import math.tricks.shortcuts.activity.PaymentActivity;
import math.tricks.shortcuts.activity.PostActivity;
import math.tricks.shortcuts.activity.ProfileNewActivity;
import math.tricks.shortcuts.activity.QuizInstructionActivity;
import math.tricks.shortcuts.activity.VideoListActivity;

import app.data.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse implements ResponseListener {

    public final LoginActivity activity;

    public LoginResponse(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        // Shows the given text in a snackbar and does not parse it.
        activity.progressDialog.dismiss();
        activity.helper.showSnackbar(activity.rootLayout, result);
    }

    @Override
    public void onError(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("result").equals("-1")) {
                activity.helper.showSnackbar(activity.rootLayout, "Wrong Mobile No. Or Password.");
            } else {
                if (response.getString("result").equals("-2")) {
                    activity.helper.showSnackbar(activity.rootLayout, "Your account is blocked. Contact to our team.");
                } else {
                    if (response.getString("result").equals("1")) {
                        JSONObject user = response.getJSONObject("data");
                        String id = user.getString("id");
                        String name = user.getString("name");
                        String mobile = user.getString("mobile_no");
                        String email = user.getString("email");
                        String imageUrl = user.getString("user_avatar");
                        String isDiscussNotificationActivated = user.getString("discuss_notification");
                        String type = user.getString("user_type");
                        String startDate = user.getString("start_date");
                        String endDate = user.getString("end_date");
                        // Saving comes before routing because the "98" branch below reads the user
                        // type back from the session.
                        activity.session.saveUserDetails(id, name, mobile, email, imageUrl, isDiscussNotificationActivated, type, startDate, endDate);
                        // Pick the next screen from the "menu" extra the login was opened with
                        Intent intent;
                        // Precondition: the launching intent must carry a "menu" extra, since
                        // getStringExtra returns null when it is absent. These four values match
                        // case-insensitively, while the numeric values in the else branch match
                        // exactly.
                        if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("98")
                                || activity.getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")
                                || activity.getIntent().getStringExtra("menu").equalsIgnoreCase("profile")
                                || activity.getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                            if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("discuss")) {
                                intent = new Intent(activity, HomeActivity.class);
                                intent.putExtra("from", "discuss");
                            } else {
                                if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("profile")) {
                                    intent = new Intent(activity, ProfileNewActivity.class);
                                } else {
                                    if (activity.getIntent().getStringExtra("menu").equalsIgnoreCase("notification")) {
                                        intent = new Intent(activity, NotificationActivity.class);
                                    } else {
                                       // Only "98" reaches this point. User type "0" always goes
                                       // to payment. Any other type goes to HomeActivity while the
                                       // subscription is not expired and to payment otherwise; for
                                       // example, type "1" with a current subscription lands on
                                       // HomeActivity. Payment is always sent menu "98".
                                       final String type_user = (String) activity.session.getUserDetails().get("type");
                                        if (type_user.equals("0")) {
                                            intent = new Intent(activity.context, PaymentActivity.class);
                                            intent.putExtra("menu", "98");
                                        } else {
                                            if (!LoginActivity.isSubscriptionExpired(activity)) {
                                                intent = new Intent(activity.context, HomeActivity.class);
                                            } else {
                                                intent = new Intent(activity.context, PaymentActivity.class);
                                                intent.putExtra("menu", "98");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // The menu value picks the screen: "2" opens Post, "3" Quiz
                            // instructions, "4" Exam instructions and "5" Mock instructions. Any
                            // other value opens the video list. Values 3 to 5 also pass the menu
                            // value on as category_type.
                            if (activity.getIntent().getStringExtra("menu").equals("2")) {
                                intent = new Intent(activity, PostActivity.class);
                            } else {
                                if (activity.getIntent().getStringExtra("menu").equals("3")) {
                                    intent = new Intent(activity, QuizInstructionActivity.class);
                                    intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                                } else {
                                    if (activity.getIntent().getStringExtra("menu").equals("4")) {
                                        intent = new Intent(activity, ExamInstructionActivity.class);
                                        intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                                    } else {
                                        if (activity.getIntent().getStringExtra("menu").equals("5")) {
                                            intent = new Intent(activity, MockInstructionActivity.class);
                                            intent.putExtra("category_type", activity.getIntent().getStringExtra("menu"));
                                        } else {
                                            intent = new Intent(activity, VideoListActivity.class);
                                        }
                                    }
                                }
                            }
                            // category, category_name and type are copied from the launching
                            // intent only for destinations in this group, whatever screen was
                            // chosen.
                            intent.putExtra("category", activity.getIntent().getStringExtra("category"));
                            intent.putExtra("category_name", activity.getIntent().getStringExtra("category_name"));
                            intent.putExtra("type", activity.getIntent().getStringExtra("type"));
                        }
                        // Finishing before starting keeps the login screen off the back stack, so
                        // Back from the new screen does not return to it.
                        activity.finish();
                        activity.startActivity(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs for every result code and after a parse failure.
        activity.progressDialog.dismiss();
    }
}
