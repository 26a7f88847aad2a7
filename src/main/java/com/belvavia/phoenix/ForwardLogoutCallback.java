/*
 * Hands every LoginResult it receives straight to reportSignIn on the SignInManager given at
 * construction, the same method used for sign-in results.
 */
package com.belvavia.phoenix;

import com.belvavia.phoenix.login.LoginProvider;

class ForwardLogoutCallback implements LoginProvider.LoginCallback {
    final SignInManager target;
    ForwardLogoutCallback(SignInManager target){
        this.target = target;
    }

    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        target.reportSignIn(result);
    }
}
