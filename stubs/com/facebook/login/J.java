package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.b_2;
import com.facebook.internal.m;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook's login manager. Logging in starts the Facebook login screen (action
 * "com.facebook.LOGIN", the asked permissions in "permissions") for result under m.b_2.Login's
 * code. Its result, once forwarded to the CallbackManager, gives: with "access_token", "user_id",
 * optional "expires" (ms since the epoch) and further string extras (the user's profile fields), a
 * new current token and onSuccess; RESULT_CANCELED onCancel; an "error" extra onError.
 */
public class J {
    private static J instance;

    public static J a() {
        if (instance == null) {
            instance = new J();
        }
        return instance;
    }

    public void a(CallbackManager callbackManager, FacebookCallback<L> callback) {
        callbackManager.register(m.b_2.Login.a(), callback, data -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (token == null) {
                return new L(null);
            }
            b_2 accessToken = new b_2(token, data.getStringExtra("user_id"),
                    data.getLongExtra("expires", Long.MAX_VALUE), data.getExtras());
            b_2.setCurrentAccessToken(accessToken);
            return new L(accessToken);
        });
    }

    public void b(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, m.b_2.Login.a());
    }

    public void b() {
        b_2.setCurrentAccessToken(null);
    }
}
