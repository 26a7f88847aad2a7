package com.belvavia.phoenix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by LocationHelper while a request runs. The end of the host activity stops the
 * request; the other lifecycle steps leave it running.
 */
class LifecycleListener implements Application.ActivityLifecycleCallbacks {
    final LocationHelper helper;

    LifecycleListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == MainActivity.activity) {
            helper.stopLoc();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
