// Stand-in for play-services-auth's GoogleSignIn: there is no Google sign-in screen here. The account
// comes only from a result Intent that a test or a manual run hands to onActivityResult, under the extra
// "googleSignInAccount" (a GoogleSignInAccount made with create(...)); no data or no account means
// the sign-in failed or was cancelled. A signed-in account is kept as the last one in the
// app's shared preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
        if (account == null) {
            // A test may put a Status under this extra to pick the failure code; the real class
            // reads no such extra.
            Status status = data.getParcelableExtra("googleSignInStatus");
            return Tasks.forException(new ApiException(status == null ? Status.RESULT_INTERNAL_ERROR : status));
        }
        // Kept for the application that runs now, as Google's sign-in screen keeps it.
        prefs(ActivityThread.currentApplication()).edit().putString("email", account.getEmail())
                .putString("displayName", account.getDisplayName())
                .putString("photoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString())
                .commit();
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("email")) {
            return null;
        }
        String photo = prefs.getString("photoUrl", null);
        return GoogleSignInAccount.create(prefs.getString("email", null), prefs.getString("displayName", null),
                photo == null ? null : Uri.parse(photo));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
