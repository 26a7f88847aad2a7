/*
 * Handles the answer to the install-packages permission request made by InstallPermissionChecker;
 * the checker's action runs whatever the user chose.
 */
package com.belvavia.phoenix;

import android.content.pm.PackageManager;
import android.util.Log;

class InstallPermissionCallback implements ActivityResultHelper.PermissionListener {
    final InstallPermissionChecker task;

    InstallPermissionCallback(InstallPermissionChecker task) {
        this.task = task;
    }

    @Override
    public void onPermissionsResult(ActivityResultHelper.PermissionResult result) {
        // Runs before the grant check, so a refusal is only logged and doesn't stop the action.
        task.action.run();
        // reject
        if (result.grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Log.e("--- Tools", "installApkRummy: reject permission, kill pid, " + result);
        }

    }
}
