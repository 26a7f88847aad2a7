/*
 * Continues getUserInfo after the login flow. A failed login is passed on with its status and
 * idToken. A successful one builds a request whose reply goes to UserInfoCallback, with each
 * top-level key of userJson added as a string parameter. Bad JSON is reported as code 6, and
 * request.c() is then never reached.
 */
package com.belvavia.phoenix.action;

import android.os.Bundle;
import android.util.Log;

import com.facebook.b_2;
import com.facebook.I;
import com.belvavia.phoenix.login.LoginProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoAction implements LoginProvider.LoginCallback {
    final String userJson;
    final FacebookHandler handler;
    final String msgId;
    UserInfoAction(FacebookHandler handler, String msgId, String userJson){
        this.handler = handler;
        this.msgId = msgId;
        this.userJson = userJson;
    }

    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        if(result.statusCode != 0) {
            this.handler.callUnity(result.statusCode, this.msgId, result.idToken);
            return;
        }

        I request = I.newMeRequest(b_2.c(), new UserInfoCallback(this));
        try {
            Bundle param = new Bundle();
            JSONObject json = new JSONObject(this.userJson);
            JSONArray array = json.names();
            // names() is null for {}, which sends the request with no parameters.
            for (int i = 0; array != null && i < array.length(); i++) {
                // Example: {"fields":"id,name"} adds the parameter fields=id,name.
                String key = array.getString(i);
                String value = json.getString(key);
                Log.d(FacebookHandler.TAG, String.format("--- getUserInfo, key:%s, value:%s", key, value));
                param.putString(key, value);
            }
            // Parameters are applied only after every key is read, so a failure partway through
            // applies none of them.
            request.setParameters(param);
            request.c();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.callUnity(6, this.msgId, String.format("--- getUserInfo, parse json error\n%s", e.getMessage()));
        }
    }
}
