/*
 * Moves splash teardown onto the activity's UI thread, so this task can be run from any thread;
 * SplashCleanupTask does the view removal.
 */
package com.belvavia.phoenix.ui;

import android.util.Log;

class CloseSplashTask implements Runnable {

    final SplashHelper owner;

    CloseSplashTask(SplashHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        Log.d("--- SplashHelper", "--- run: closeSplashFn");
        owner.activity.runOnUiThread(new SplashCleanupTask(this));
    }
}
