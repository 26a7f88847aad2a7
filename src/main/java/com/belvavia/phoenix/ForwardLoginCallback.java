/*
 * Hands every LoginResult it receives unchanged to reportSignIn on the SignInManager fixed at
 * construction.
 */
package com.belvavia.phoenix;

import com.belvavia.phoenix.login.LoginProvider;

class ForwardLoginCallback implements LoginProvider.LoginCallback {
    final SignInManager target;
    ForwardLoginCallback(SignInManager target){
        this.target = target;
    }
    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        target.reportSignIn(result);
    }
}
