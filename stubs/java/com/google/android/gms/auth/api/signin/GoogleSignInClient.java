// Stand-in for play-services-auth's GoogleSignInClient: its sign-in intent opens nothing here (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Aimed at the app's own package, so it opens nothing, where the real intent opens
        // Google's sign-in screen.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("requestsEmail", options.requestsEmail);
    }
}
