/*
 * Maps the outcome of TimelineShareAction's dialog to codes sent to its msgId: 0 on success, 1 on
 * cancel, and 8 with the error text on error.
 */
package com.belvavia.phoenix.action;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class TimelineShareCallback implements FacebookCallback<Sharer.Result> {
    final TimelineShareAction action;
    TimelineShareCallback(TimelineShareAction action){
        this.action = action;
    }

    @Override
    public void onError(FacebookException err) {
        this.action.handler.callUnity(8, this.action.msgId, "shareToTimeline fail:" + err.toString());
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
