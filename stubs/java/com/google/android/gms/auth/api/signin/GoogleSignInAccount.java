// Stand-in for play-services-auth's GoogleSignInAccount: the signed-in user's email, name and photo.
// Google's sign-in screen is not here: a test or a manual run builds the account with create(...) and hands
// it back in the sign-in result (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only email, display name and photo; the real account also carries an id, an ID token and
 * granted scopes.
 */
public class GoogleSignInAccount implements Parcelable {
    private final String email, displayName;
    private final Uri photoUrl;

    private GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /** Stand-in only: the account a test or a manual run hands back as the sign-in result. */
    public static GoogleSignInAccount create(String email, String displayName, Uri photoUrl) {
        return new GoogleSignInAccount(email, displayName, photoUrl);
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeString(photoUrl == null ? null : photoUrl.toString());
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String email = in.readString();
            String displayName = in.readString();
            String photo = in.readString();
            return new GoogleSignInAccount(email, displayName, photo == null ? null : Uri.parse(photo));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
