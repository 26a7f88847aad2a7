/*
 * Tears down the splash on the UI thread. It removes and clears the splash view if it is still
 * present, calls release on the owner, and then removes the overlay.
 */
package com.belvavia.phoenix.ui;

import android.util.Log;

class SplashCleanupTask implements Runnable {

    final CloseSplashTask task;

    SplashCleanupTask(CloseSplashTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        // Any exception stops the teardown at that step and is only logged, so a failure in
        // release leaves the overlay attached.
        try {
            if(task.owner.splashView != null) {
                task.owner.splashView.clearAnimation();
                task.owner.container.removeView(task.owner.splashView);
                task.owner.splashView = null;
            }

            task.owner.release();

            task.owner.container.removeView(task.owner.splashOverlay);
            task.owner.splashOverlay = null;
        } catch (Exception e) {
            Log.e("--- SplashHelper", "--- run: closeSplashFn, err:"+e.getMessage());
        }
    }
}
