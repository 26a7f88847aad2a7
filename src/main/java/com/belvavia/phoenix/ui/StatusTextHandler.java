/*
 * Sets the status text view from each message's string, on the looper passed to the constructor; a
 * null string or a missing view is ignored.
 */
package com.belvavia.phoenix.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StatusTextHandler extends Handler {

    final ProgressHelper owner;

    StatusTextHandler(ProgressHelper owner_, Looper looper_) {
        super(looper_);
        owner = owner_;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a String or null; any other type throws ClassCastException.
        String status = (String) msg.obj;
        if(status != null && owner.statusText != null) {
            owner.statusText.setText(status);
        }
    }
}
