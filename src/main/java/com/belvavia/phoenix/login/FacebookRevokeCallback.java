/*
 * Ends the Facebook sign-out: whatever response the revoke request gets, it calls J.a().b() and
 * then reports sign-out with the login's result.
 */
package com.belvavia.phoenix.login;

import com.facebook.I;
import com.facebook.M;
import com.facebook.login.J;

class FacebookRevokeCallback implements I.b_2 {
    FacebookLogin login;

    FacebookRevokeCallback(FacebookLogin aLogin){
        login = aLogin;
    }

    @Override
    public void a(M response) {
        J.a().b();
        login.listener.onSignOut(login.result);
    }
}
