/*
 * Reports the result of EmailHandler.getUserInfo to msgId: a nonzero status is forwarded with
 * idToken as the message, and zero sends result.toJson() with code 0.
 */
package com.belvavia.phoenix.action;

import com.belvavia.phoenix.login.LoginProvider;

class EmailSendCallback implements LoginProvider.LoginCallback {
    final String msgId;
    final EmailHandler handler;
    EmailSendCallback(EmailHandler handler, String msgId){
        this.handler = handler;
        this.msgId = msgId;
    }

    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        if(result.statusCode != 0) {
            this.handler.callUnity(result.statusCode, this.msgId, result.idToken);
            return;
        }
        this.handler.callUnity(0, this.msgId, result.toJson());
    }
}
