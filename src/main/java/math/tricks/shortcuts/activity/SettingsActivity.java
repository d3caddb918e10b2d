/*
 * Shows a switch for discussion notifications and sends each change to the server. The switch
 * starts checked when the session's discuss_notification is "0". A user toggle is reverted at
 * once, and the new value is posted with the user id. SettingsToggleCallback, given this activity
 * and "notif", handles the reply. listenerEnabled lets the listener tell a user toggle apart from
 * its own programmatic revert.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import common.dialog.DialogUtil;

import app.callbacks.SettingsToggleCallback;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

/**
 * This class is to show settings options to the user.
 */
public class SettingsActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public SessionManager session;
    public Context context;
    public Notifier helper;
    public RelativeLayout rootLayout;
    public SwitchCompat notificationSwitch;
    /**
     * True when the next change event comes from the user; false while the listener's own
     * setChecked call is echoing back.
     */
    public boolean listenerEnabled = true;
    /**
     * The value sent to the server: "0" when the switch is turned on and "1" when it is turned
     * off, matching the way the initial state treats "0" as checked.
     */
    public String notifValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        session = new SessionManager(context);
        helper = new Notifier();
        rootLayout = findViewById(R.id.rlRoot);
        notificationSwitch = findViewById(R.id.switchEnabled);
        notificationSwitch.setChecked(session.getUserDetails().get("discuss_notification").equals("0"));
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes made while the switch is visible on screen are handled.
                if (buttonView.isShown()) {
                    if (listenerEnabled) {
                        // Revert the switch until the server confirms the change
                        listenerEnabled = false;
                        // This call re-enters the listener synchronously. Because listenerEnabled
                        // is now false, that nested call only resets the flag, so the revert is
                        // never sent to the server.
                        notificationSwitch.setChecked(!isChecked);
                        notifValue = isChecked ? "0" : "1";
                        progressDialog.show();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userid", session.getUserDetails().get("userid"));
                        params.put("notif", notifValue);
                        new ApiRequester(context, "http://quizsite.example/mobileapp/userActions", params, new SettingsToggleCallback(SettingsActivity.this, "notif")).sendRequest();
                    } else {
                        // Consumes the echo from the revert above and re-arms the listener for the
                        // next user toggle.
                        listenerEnabled = true;
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
