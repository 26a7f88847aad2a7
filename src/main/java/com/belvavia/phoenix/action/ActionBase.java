/*
 * Runs one login-provider flow for a handler. startAction or signOut stores the caller's callback
 * and gets a fresh LoginProvider from createActionInstance. It then registers this object through
 * begin and starts signIn or signOut. The provider's onSignIn or onSignOut forwards the result to
 * that callback and clears it. Only one callback is held at a time, so a new request replaces one
 * still pending.
 */
package com.belvavia.phoenix.action;

import android.util.Log;

import com.belvavia.phoenix.login.LoginProvider;

public class ActionBase implements LoginProvider.LoginListener {
    private LoginProvider actionInstance;
    private LoginProvider.LoginCallback callback = null;
    String TAG = "--- ActionBase";

    /**
     * Subclasses must override this, because startAction and signOut call begin on the
     * result directly.
     */
    public LoginProvider createActionInstance() {
        Log.e(TAG, "createLoginIns assert false");
        return null;
    }

    private void startAction(String callbackFunc, LoginProvider.LoginCallback callback) {
        this.callback = callback;

        actionInstance = createActionInstance();
        actionInstance.begin(callbackFunc, this);
        actionInstance.signIn();
    }

    /**
     * Expects a pending callback, unlike onSignOut, which skips a null one.
     */
    @Override
    public void onSignIn(LoginProvider.LoginResult result) {
        callback.onComplete(result);
        callback = null;
        actionInstance = null;
    }

    public void execute(String callbackFunc, LoginProvider.LoginCallback callback) {
        startAction(callbackFunc, callback);
    }

    @Override
    public void onSignOut(LoginProvider.LoginResult result) {
        if (callback != null) {
            callback.onComplete(result);
            callback = null;
        }
        actionInstance = null;
    }

    /**
     * The result comes back through onSignOut.
     */
    public void signOut(String callbackFunc, LoginProvider.LoginCallback callback) {
        this.callback = callback;
        actionInstance = createActionInstance();
        actionInstance.begin(callbackFunc, this);
        actionInstance.signOut();
    }
}
