package com.belvavia.phoenix.login;

import android.util.Log;

import com.facebook.I;
import com.facebook.b_2;
import com.facebook.N;
import com.facebook.internal.m;
import com.facebook.CallbackManager;
import com.facebook.login.J;
import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.MainActivity;

import java.util.Arrays;

public class FacebookLogin extends LoginProvider {
    
    CallbackManager callbackManager = null;

    final void populateResult(b_2 accessToken) {

        // Fill user info.
        this.result.statusCode = 0;
        this.result.userId = accessToken.m();
        this.result.idToken = accessToken.l();

        Log.d("--- LoginFacebook",
                String.format("--- formatUserInfo\nid:%s\nidToken:%s",this.result.userId, this.result.idToken));
    }

    private void initFacebook(){
        Log.d("--- LoginFacebook","--- initFacebook");
        this.callbackManager = CallbackManager.Factory.a();
        J.a().a(this.callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * start to login.
     */
    @Override
    public void signIn() {

        try {
            Log.d("--- LoginFacebook","--- FacebookSign");


            b_2 accessToken = b_2.c();

            if (accessToken != null && !accessToken.o()) {
                populateResult(accessToken);
                listener.onSignIn(result);
                return;
            }

            // Setup facebook.
            this.initFacebook();

            // Request code for the login activity.
            final int requestCode = m.b_2.Login.a();
            // Setup listener for activity.

            ActivityResultHelper.ResultListener listener = new FacebookActivityListener(this);
            ActivityResultHelper.getInstance().addListener(requestCode, listener);

            // Start activity for login flow.
            J.a().b(MainActivity.activity, Arrays.asList("public_profile"));

        } catch (Exception ex) {
            this.result.statusCode = 2;
            this.result.idToken =  "--- login Facebook fail:" + ex.getMessage();
            listener.onSignIn(this.result);
        }
    }

    /**
     * signOut.
     */
    @Override
    public void signOut() {
       b_2 accessToken = b_2.c();

        if (accessToken == null || accessToken.o()) {
            J.a().b();
            this.listener.onSignOut(this.result);
            return;
        }

        // If the user is logged in, log them out.
        final String userId = accessToken.m();
        // Revoke the permissions granted to the app for the token that was used for login.
        final I request = new I(
                b_2.c(), // Current Access token
                String.format("/%s/permissions/", userId), // graph path
                null, // parameter for graph request, null for revoking permissions
                N.DELETE, // HTTP method for the request
                 new FacebookRevokeCallback(this)
        );

        Log.d("--- LoginFacebook", "--- Executing revoke permissions with graph path" + request.g());
        request.c();
    }

}
