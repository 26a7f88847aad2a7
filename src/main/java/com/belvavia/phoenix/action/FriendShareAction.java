/*
 * Continues shareToFriend after the login flow. A failed login is passed on with its status, and a
 * successful one opens a share dialog for the JSON content. FriendShareCallback receives the
 * dialog's outcome through the handler's shared CallbackManager.
 */
package com.belvavia.phoenix.action;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.m;
import com.facebook.share.model.ShareContent;
import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.MainActivity;
import com.belvavia.phoenix.login.LoginProvider;

class FriendShareAction implements LoginProvider.LoginCallback {
    final FacebookHandler handler;
    final String msgId;
    final String content;
    FriendShareAction(FacebookHandler handler, String msgId, String content){
        this.handler = handler;
        this.msgId = msgId;
        this.content = content;
    }


    @Override
    public void onComplete(LoginProvider.LoginResult result) {
        // A nonzero status means the login step failed; idToken is sent as the message.
        if (result.statusCode != 0) {
            this.handler.callUnity(result.statusCode, this.msgId, result.idToken);
            return;
        }

        // Must run before registerCallback, which takes this manager.
        this.handler.ensureCallbackManager();
        // Built on MainActivity.activity, so that activity must already be set.
        FacebookDialogBase shareDialog = new com.facebook.share.c.c_2(MainActivity.activity);

        shareDialog.registerCallback(this.handler.callbackManager, new FriendShareCallback(this));
        // The share screen's result reaches the callback manager through ActivityResultHelper.
        ActivityResultHelper.getInstance().addListener(m.b_2.Message.a(), r -> this.handler.callbackManager.onActivityResult(r.requestCode, r.resultCode, r.data));
        // If createShareContent returns null, it has already reported code 6 to msgId, and no
        // dialog opens.
        ShareContent shareContent = this.handler.createShareContent(this.msgId, this.content);
        if (shareContent != null) {
            shareDialog.a(shareContent);
        }
    }
}
