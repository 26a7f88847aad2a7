/*
 * Wraps SplashHelper.startSplash in a Runnable so the start can be posted or delayed.
 */
package com.belvavia.phoenix.ui;

class SplashTask implements Runnable {
    final SplashHelper owner;

    SplashTask(SplashHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        owner.startSplash();
    }
}
