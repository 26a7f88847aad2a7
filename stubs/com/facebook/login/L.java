package com.facebook.login;

import com.facebook.b_2;

/**
 * Stand-in for Facebook's login result: a() is the token the login screen gave, null when it gave
 * none.
 */
public class L {
    private final b_2 accessToken;

    L(b_2 accessToken) {
        this.accessToken = accessToken;
    }

    public b_2 a() {
        return accessToken;
    }
}
