/*
 * Wraps ProgressHelper.hide in a Runnable so the call can be posted or scheduled.
 */
package com.belvavia.phoenix.ui;

class HideProgressTask implements Runnable {

    final ProgressHelper owner;

    HideProgressTask(ProgressHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        owner.hide();
    }
}
