/*
 * Applies progress messages to the owner's progress bar and percentage label: msg.what carries
 * progress in hundredths of a percent and msg.obj carries the label.
 */
package com.belvavia.phoenix.ui;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler{

    final ProgressHelper owner;

    /**
     * The no-argument Handler constructor uses the looper of the thread that creates this handler,
     * so messages are handled on that thread.
     */
    ProgressHandler(ProgressHelper owner_) {
        super();
        owner = owner_;

    }

    @Override
    public void handleMessage(Message msg) {
        int progress = msg.what;
        if(progress > 10000) {
            progress = 10000;
        }
        String label = (String) msg.obj;
        if(owner.progressBar != null) {
            owner.progressBar.setProgress(progress);
            // Example: what 4567 with label Loading shows "Loading (45%)"; any value above 10000
            // is capped and shows 100%.
            owner.percentText.setText(String.format("%s (%d%%)", label, progress/100));
        }
    }
}
