/*
 * Maps the outcome of FriendShareAction's dialog to codes sent to its msgId: 0 on success, 1 on
 * cancel, and 7 with the error text on error.
 */
package com.belvavia.phoenix.action;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FriendShareCallback implements FacebookCallback<Sharer.Result> {
    final FriendShareAction action;
    FriendShareCallback(FriendShareAction action){
        this.action = action;
    }

    @Override
    public void onError(FacebookException err) {
        this.action.handler.callUnity(7, this.action.msgId, "shareToFriend fail:" + err.toString());
    }

    @Override
    public void onSuccess(Sharer.Result appCallResult) {
        this.action.handler.callUnity(0, this.action.msgId, "");
    }

    @Override
    public void onCancel() {
        this.action.handler.callUnity(1, this.action.msgId, "");
    }
}
