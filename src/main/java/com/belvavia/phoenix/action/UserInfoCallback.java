package com.belvavia.phoenix.action;

import com.facebook.I;
import com.facebook.M;

import org.json.JSONObject;

/**
 * rawUserObj is not read; the reply comes from response. A null response sends code 9.
 */
class UserInfoCallback implements I.GraphJSONObjectCallback {
    final UserInfoAction handler;
    UserInfoCallback(UserInfoAction handler){
        this.handler = handler;
    }

    @Override
    public void onCompleted(JSONObject rawUserObj, M response) {
        if (response != null) {
            try {
                JSONObject jsonObj = response.b();
                this.handler.handler.callUnity(0, this.handler.msgId, jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                this.handler.handler.callUnity(6, this.handler.msgId, String.format("--- getUserInfo.onCompleted, parse json error\n%s", e.getMessage()));
            }
        } else {
            this.handler.handler.callUnity(9, this.handler.msgId, "--- getUserInfo, response is null");
        }
    }
}
