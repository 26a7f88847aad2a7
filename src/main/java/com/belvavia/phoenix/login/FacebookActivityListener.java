/*
 * Bridges activity results to the Facebook login. FacebookLogin.signIn creates the callback
 * manager, then registers this listener in ActivityResultHelper under the login request code. Each
 * result is then handed to that manager, and results that arrive while it is null are dropped.
 */
package com.belvavia.phoenix.login;

import android.util.Log;

import com.belvavia.phoenix.ActivityResultHelper;

class FacebookActivityListener implements  ActivityResultHelper.ResultListener {
    FacebookLogin login ;

    FacebookActivityListener(FacebookLogin login){
        this.login = login;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult activityResult){
        // Forward the activity result to the Facebook callback manager.
        if (login.callbackManager != null) {
            Log.d("--- LoginFacebook","--- on fb  ActRunnable: " + activityResult);
            login.callbackManager.onActivityResult(activityResult.requestCode, activityResult.resultCode, activityResult.data);
        }
    }

}
