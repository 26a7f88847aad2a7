package com.belvavia.phoenix.action;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Maps share outcomes to Unity codes sent to msgId: 0 for success, 1 for cancel, and 8 with the
 * exception text for an error.
 */
class TimelineShareCallback implements FacebookCallback<Sharer.Result> {
    final TimelineShareAction handler;
    TimelineShareCallback(TimelineShareAction handler){
        this.handler = handler;
    }

    @Override
    public void onError(FacebookException err) {
        this.handler.handler.callUnity(8, this.handler.msgId, "shareToTimeline fail:" + err.toString());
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
