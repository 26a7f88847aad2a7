/*
 * Sends the reply to UserInfoAction's request on to its msgId. A non-null response gives code 0
 * with the text of response.b(), any exception there gives code 6, and a null response gives code
 * 9.
 */
package com.belvavia.phoenix.action;

import com.facebook.I;
import com.facebook.M;

import org.json.JSONObject;

class UserInfoCallback implements I.GraphJSONObjectCallback {
    final UserInfoAction action;
    UserInfoCallback(UserInfoAction action){
        this.action = action;
    }

    @Override
    public void onCompleted(JSONObject rawUserObj, M response) {
        if (response != null) {
            try {
                // If b() returns null, toString throws and the catch sends code 6.
                JSONObject jsonObj = response.b();
                this.action.handler.callUnity(0, this.action.msgId, jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                this.action.handler.callUnity(6, this.action.msgId, String.format("--- getUserInfo.onCompleted, parse json error\n%s", e.getMessage()));
            }
        } else {
            this.action.handler.callUnity(9, this.action.msgId, "--- getUserInfo, response is null");
        }
    }
}
