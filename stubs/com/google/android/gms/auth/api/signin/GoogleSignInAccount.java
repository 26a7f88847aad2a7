/*
 * Keeps only four of the real account's fields, with no photo URL, names or granted scopes.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google's signed-in account: what the sign-in screen returned about the user.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
