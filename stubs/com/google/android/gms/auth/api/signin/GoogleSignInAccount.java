// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), not served here.
package com.google.android.gms.auth.api.signin;

/**
 * Carries only an ID token and e-mail, unlike Google's class, which also has an id, name and
 * photo.
 */
public final class GoogleSignInAccount {

    private final String idToken;
    private final String email;

    GoogleSignInAccount(String idToken, String email) {
        this.idToken = idToken;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
