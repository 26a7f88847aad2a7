package com.facebook;

import android.os.Bundle;

/**
 * Stand-in for Facebook's access token: the one the login screen gave stays the current one until
 * log-out or the revoke of its permissions. It knows its user's id and the profile fields the login
 * screen gave with it.
 */
public class b_2 {
    private static b_2 current;

    private final String token;
    private final String userId;
    private final long expires;
    final Bundle profile;

    public b_2(String token, String userId, long expires, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.profile = profile;
    }

    public static b_2 c() {
        return current;
    }

    public static void setCurrentAccessToken(b_2 accessToken) {
        current = accessToken;
    }

    public String l() {
        return token;
    }

    public String m() {
        return userId;
    }

    public boolean o() {
        return System.currentTimeMillis() >= expires;
    }
}
