package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import c.b.a.b.h.h;

/**
 * Stand-in for Google sign-in. getSignInIntent() is the sign-in screen (action
 * "com.google.android.gms.auth.SIGN_IN"); a(data) reads the account it returned ("id", "id_token",
 * "email", "display_name" extras) into a completed task, which fails with the "error" extra, on a
 * result without an "id", or, with no data at all, as cancelled. No account is kept between
 * sign-ins, so signOut()'s task is complete at once.
 */
public class a_2 {
    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.SIGN_IN");
    }

    public static h<GoogleSignInAccount> a(Intent data) {
        h<GoogleSignInAccount> task = new h<>();
        if (data == null) {
            task.setException(new Exception("Cancel"));
        } else if (data.getStringExtra("error") != null) {
            task.setException(new Exception(data.getStringExtra("error")));
        } else if (data.getStringExtra("id") == null) {
            task.setException(new Exception("no account returned"));
        } else {
            task.setResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"),
                    data.getStringExtra("email"), data.getStringExtra("display_name")));
        }
        return task;
    }

    public static h<Void> signOut() {
        h<Void> task = new h<>();
        task.setResult(null);
        return task;
    }
}
