/*
 * Handles the Google sign-in activity result: the result's Intent is turned into a task for the
 * signed-in account and passed to EmailAction.handleSignIn. The request code and result code are
 * not checked here.
 */
package com.belvavia.phoenix.login;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belvavia.phoenix.ActivityResultHelper;

class GoogleActivityListener implements ActivityResultHelper.ResultListener {
    EmailAction login ;
    GoogleActivityListener(EmailAction login){
        this.login = login;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult activityResult){
        Log.d("--- LoginGoogle","ActivityMgr result: " + activityResult.toString());

        c.b.a.b.h.h<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a_2.a(activityResult.data);
        login.handleSignIn(task);
    }

}
