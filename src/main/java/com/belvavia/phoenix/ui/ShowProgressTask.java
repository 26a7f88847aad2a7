/*
 * Wraps ProgressHelper.show in a Runnable so the call can be posted or scheduled.
 */
package com.belvavia.phoenix.ui;

class ShowProgressTask implements Runnable {

    final ProgressHelper owner;

    ShowProgressTask(ProgressHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        owner.show();
    }
}
