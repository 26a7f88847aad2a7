package com.belvavia.phoenix.ui;

import android.util.Log;

/**
 * Runs on the UI thread because it removes views from the container.
 */
class SplashCleanupTask implements Runnable {

    final CloseSplashTask owner;

    SplashCleanupTask(CloseSplashTask owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        // The splash view goes before release() and the overlay after it; any exception is only
        // logged, and the later steps are skipped.
        try {
            if(owner.owner.splashView != null) {
                owner.owner.splashView.clearAnimation();
                owner.owner.container.removeView(owner.owner.splashView);
                owner.owner.splashView = null;
            }

            owner.owner.release();

            owner.owner.container.removeView(owner.owner.splashOverlay);
            owner.owner.splashOverlay = null;
        } catch (Exception e) {
            Log.e("--- SplashHelper", "--- run: closeSplashFn, err:"+e.getMessage());
        }
    }
}
