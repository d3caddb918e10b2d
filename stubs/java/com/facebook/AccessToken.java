// Stand-in for the Facebook SDK's AccessToken. There is no Graph server here, so the token also
// carries the user's name and email that came back with the login result (see LoginManager), and
// GraphRequest's "me" request answers with them.
package com.facebook;

public final class AccessToken {
    private final String token, userId;
    final String name, email;

    /** Stand-in only: a token with the profile the login result brought. */
    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
