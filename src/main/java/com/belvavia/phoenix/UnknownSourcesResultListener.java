/*
 * Runs when the user comes back from the unknown-sources settings screen: if the app may now
 * install packages, the owner task's allowed action runs; otherwise the denial is reported with
 * the APK path and callback.
 */
package com.belvavia.phoenix;

import android.content.pm.PackageManager;
import android.util.Log;

class UnknownSourcesResultListener implements ActivityResultHelper.ResultListener {
    final UnknownSourcesSettingsTask owner;

    UnknownSourcesResultListener(UnknownSourcesSettingsTask owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Log.d("--- Tools", "actRunnable, " + result);
        PackageManager pm = owner.context.getPackageManager();
        // The choice rests on the current install permission as the package manager reports it,
        // not on the activity's result code.
        boolean canInstall = pm.canRequestPackageInstalls();
        if (canInstall) {
            owner.onAllowed.run();
        } else {
            AppUtils.notifyInstallDenied(owner.context, owner.apkPath, owner.callback);
        }
    }
}
