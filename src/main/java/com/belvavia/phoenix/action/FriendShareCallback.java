package com.belvavia.phoenix.action;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Sends to msgId: 0 for success, 1 for cancel, and 7 with the exception text for an error.
 */
class FriendShareCallback implements FacebookCallback<Sharer.Result> {
    final FriendShareAction handler;
    FriendShareCallback(FriendShareAction handler){
        this.handler = handler;
    }

    @Override
    public void onError(FacebookException err) {
        this.handler.handler.callUnity(7, this.handler.msgId, "shareToFriend fail:" + err.toString());
    }

    @Override
    public void onSuccess(Sharer.Result appCallResult) {
        this.handler.handler.callUnity(0, this.handler.msgId, "");
    }

    @Override
    public void onCancel() {
        this.handler.handler.callUnity(1, this.handler.msgId, "");
    }
}
