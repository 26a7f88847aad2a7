package com.belvavia.phoenix.login;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.a_2;
import com.belvavia.phoenix.ActivityResultHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in: the sign-in screen runs under request code 21009 and its account fills the
 * result; otherInfo holds the rest of the account as JSON ({"email","name"}).
 */
public class EmailAction extends LoginProvider {

    /**
     * start to login.
     */
    @Override
    public void signIn() {
        Log.d("--- LoginGoogle", "--- GoogleSign");
        ActivityResultHelper.getInstance().startActivityForResult(a_2.getSignInIntent(), 21009, new GoogleActivityListener(this));
    }

    /**
     * A failed or cancelled sign-in gives code 2 with the reason in idToken.
     */
    void handleSignIn(c.b.a.b.h.h<GoogleSignInAccount> task) {
        if (!task.e()) {
            this.result.statusCode = 2;
            this.result.idToken = "LoginError:" + task.a().getMessage();
            listener.onSignIn(this.result);
            return;
        }
        GoogleSignInAccount account = task.b();
        this.result.statusCode = 0;
        this.result.userId = account.getId();
        this.result.idToken = account.getIdToken();
        try {
            this.result.otherInfo = new JSONObject().put("email", account.getEmail()).put("name", account.getDisplayName()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSignIn(this.result);
    }

    /**
     * signOut.
     */
    @Override
    public void signOut() {
        a_2.signOut().a(new GoogleSignOutCallback(this));
    }
}
