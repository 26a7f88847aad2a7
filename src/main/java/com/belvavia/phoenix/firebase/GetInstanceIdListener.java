/*
 * Receives the result of the request made in FirebaseHelper.requestToken and passes the token
 * string to that helper's saveToken.
 */
package com.belvavia.phoenix.firebase;

import android.util.Log;

import com.google.firebase.iid.InstanceIdResult;

import c.b.a.b.h.c_2;
import c.b.a.b.h.h;

class GetInstanceIdListener implements c_2<InstanceIdResult> {

    final FirebaseHelper helper;

    GetInstanceIdListener(FirebaseHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(h<InstanceIdResult> task) {
        // When task.e() returns false, only a warning is logged and saveToken is not called.
        if (!task.e()) {
            Log.w("--- FirebaseHelper", "--- getInstanceId failed", task.a());
            return;
        }
        String token = task.b().a();
        helper.saveToken(token);
    }
}
