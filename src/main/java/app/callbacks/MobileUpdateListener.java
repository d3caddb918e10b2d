/*
 * Handles a click that checks the mobile number typed into the activity's field and, if it passes,
 * sends it with the user id to the profile-edit endpoint. The progress dialog is shown first, and
 * each validation branch and both response callbacks dismiss it. The onError callback reads a JSON
 * result code and updates the session. The onSuccess callback shows the returned message in a
 * snackbar on the drawer layout.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import math.tricks.shortcuts.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ApiRequester;
import app.data.ResponseListener;

public class MobileUpdateListener implements View.OnClickListener{

    public final BaseActivity activity;
    public final Dialog dialog;
    public MobileUpdateListener(BaseActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.show();
        String mobileNo = activity.mobileEditText.getText().toString();
        // The checks run in this order: not empty, exactly 10 characters, then the activity's
        // phone pattern. The first failure sets its own error text, focuses the field and
        // dismisses the progress dialog, so no request is sent.
        if (!mobileNo.isEmpty()) {
            if (mobileNo.length() == 10) {
                if (mobileNo.matches(activity.phoneNumberPattern)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "mobile");
                    params.put("mobile_no", mobileNo);
                    // The user id is read from the session's stored user details under the key
                    // userid.
                    params.put("userid", activity.session.getUserDetails().get("userid"));
                    // The replies come through the anonymous listener below: onError receives the
                    // JSON reply with the result code, and onSuccess receives a plain message.
                    new ApiRequester(activity.context, "https://backend.example/mobileapp/editProfile", params, new ResponseListener() {
                        @Override
                        public void onError(String response) {
                            try {
                                JSONObject data = new JSONObject(response);
                                // Result -1 shows a failure toast. Result 1 closes the edit
                                // dialog, saves the number and confirms. Any other value only
                                // reaches the dismissal at the end.
                                if (data.getString("result").equals("-1")) {
                                    Toast.makeText(activity.getApplicationContext(),
                                            "Something went wrong.",
                                            Toast.LENGTH_LONG).show();
                                } else if (data.getString("result").equals("1")) {
                                    dialog.dismiss();
                                    // mobileNo is captured from onClick, so the value stored under
                                    // mobile is exactly the one that was validated and sent.
                                    activity.session.editor.putString("mobile", mobileNo);
                                    activity.session.editor.commit();
                                    Toast.makeText(activity.getApplicationContext(),
                                            "Successfully updated your mobile no.",
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                activity.progressDialog.dismiss();
                            }
                            // Runs whatever the result code is, so the spinner closes after a
                            // known, unknown or unparseable reply.
                            activity.progressDialog.dismiss();
                        }
                        @Override
                        public void onSuccess(String message) {
                            DrawerLayout baseLayout = activity.baseLayout;
                            // The edit dialog stays open here; only the spinner closes before the
                            // message appears.
                            activity.progressDialog.dismiss();
                            Snackbar.make(baseLayout, message, Snackbar.LENGTH_LONG).show();
                        }
                    }).sendRequest();
                } else {
                    activity.mobileEditText.setError("Enter Valid Mobile Number");
                    activity.mobileEditText.requestFocus();
                    activity.progressDialog.dismiss();
                }
            } else {
                activity.mobileEditText.setError("Enter 10 digits mobile number");
                activity.mobileEditText.requestFocus();
                activity.progressDialog.dismiss();
            }
        } else {
            activity.mobileEditText.setError("Enter Mobile Number");
            activity.mobileEditText.requestFocus();
            activity.progressDialog.dismiss();
        }
    }
}
