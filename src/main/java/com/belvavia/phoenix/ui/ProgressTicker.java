/*
 * Each run moves the shared progress one step toward the first queued item's target and posts the
 * new value to the owner's handler. Once progress passes 10000, it calls finish.
 */
package com.belvavia.phoenix.ui;

import android.os.Message;

class ProgressTicker implements Runnable {

    final ProgressHelper owner;

    ProgressTicker(ProgressHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {

        if(owner.items.size() == 0) {
            return;
        }

        ProgressHelper.ProgressItem item = owner.items.get(0);

        // The item is not removed here, so progress stops rising at the target. Example: progress
        // 9990, step 20, target 10000 gives 10010, which is sent and then triggers finish.
        if(owner.progress < item.target) {
            owner.progress += owner.step;
            Message msg = owner.handler.obtainMessage(owner.progress,item.label);
            owner.handler.sendMessage(msg);
        }
        if(owner.progress > 10000) {
            owner.finish();
        }
    }
}
