/*
 * Receives the outcome of the Facebook login flow and writes it into the shared result of its
 * FacebookLogin, then reports it through the login's listener. Success fills the user fields
 * through populateResult. Cancel sets status 1 with "Cancel", and errors or an unusable token set
 * status 2 with a message in idToken.
 */
package com.belvavia.phoenix.login;

import android.util.Log;

import com.facebook.login.L;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.b_2;

class FacebookLoginCallback implements FacebookCallback<L> {

    FacebookLogin login;

    FacebookLoginCallback(FacebookLogin aLogin){
        login = aLogin;
    }

    @Override
    public void onSuccess( L loginResult) {
        Log.d("--- LoginFacebook","--- 登录成功");

        b_2 accessToken = loginResult.a();

        // A null token, or one for which o() returns true, fails with status 2 just like onError.
        if (accessToken == null || accessToken.o()) {
            // Fail login.
            login.result.statusCode = 2;
            login.result.idToken =  "facebook accessToken is null or expired";
            login.listener.onSignIn(login.result);
            return;
        }

        login.populateResult(accessToken);
        login.listener.onSignIn(login.result);
    }

    @Override
    public void onCancel() {
        login.result.statusCode = 1;
        login.result.idToken =  "Cancel";
        login.listener.onSignIn(login.result);
    }

    @Override
    public void onError(FacebookException error) {
        login.result.statusCode = 2;
        login.result.idToken =  "LoginError:" + error.toString();
        login.listener.onSignIn(login.result);
    }
}
