package com.belvavia.phoenix;

import com.belvavia.phoenix.login.LoginProvider;

/**
 * Ignores the status and always sends "logout ok" to the object named by result.callbackFunc.
 */
class LogoutOkCallback implements LoginProvider.LoginCallback {
    final SignInManager target;
    LogoutOkCallback(SignInManager target){
        this.target = target;
    }

    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        MainActivity.callUnityFunc(result.callbackFunc, "logout ok");
    }
}
