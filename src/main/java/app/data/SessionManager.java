/*
 * Keeps the signed-in user's details in the private "Shared" preferences file. saveUserDetails
 * writes them and sets the logged-in flag, getUserDetails reads them back with defaults, and
 * logout wipes the file and returns to HomeActivity. The editor made here is reused by every
 * write.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import math.tricks.shortcuts.activity.HomeActivity;

public class SessionManager {

    public Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("Shared", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * Builds a new map on each call; missing keys read as "0" for userid, type and the two
     * counters, and as empty text for the rest.
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put("userid", prefs.getString("userid", "0"));
        user.put("name", prefs.getString("name", ""));
        user.put("mobile", prefs.getString("mobile", ""));
        user.put("email", prefs.getString("email", ""));
        user.put("user_avatar", prefs.getString("user_avatar", ""));
        user.put("type", prefs.getString("type", "0"));
        user.put("start_date", prefs.getString("start_date", ""));
        user.put("end_date", prefs.getString("end_date", ""));
        // saveUserDetails does not write notif_count, so after logout and a new save it reads as
        // "0".
        user.put("notif_count", prefs.getString("notif_count", "0"));
        user.put("discuss_notification", prefs.getString("discuss_notification", "0"));
        return user;
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("IsLoggedIn", false);
    }

    public void logout() {
        // Clears every key, IsLoggedIn included, and commits synchronously before changing
        // screens.
        editor.clear();
        editor.commit();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK with CLEAR_TASK drops the existing activity stack, so back cannot return to
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void saveUserDetails(String user_id, String name, String phone, String email, String image,
                                String userType, String typeId, String startDate, String endDate) {

        editor.putBoolean("IsLoggedIn", true);
        editor.putString("userid", user_id);
        editor.putString("name", name);
        editor.putString("mobile", phone);
        editor.putString("email", email);
        editor.putString("user_avatar", image);
        // The "type" key takes typeId, while userType goes under discuss_notification below.
        editor.putString("type", typeId);
        editor.putString("start_date", startDate);
        editor.putString("end_date", endDate);
        editor.putString("discuss_notification", userType);
        editor.commit();
    }

}
