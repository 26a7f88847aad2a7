/*
 * Runs an action once REQUEST_INSTALL_PACKAGES has been checked through MainActivity: if the
 * permission is held the action runs at once; otherwise the permission is requested under code
 * 31001, and InstallPermissionCallback runs the action when the user answers.
 */
package com.belvavia.phoenix;

import android.Manifest;
import android.util.Log;

final class InstallPermissionChecker implements Runnable {
    final Runnable action;

    InstallPermissionChecker(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        // check permission
        if (!MainActivity.checkPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            Log.e("--- Tools", "installApkRummy: no Permission, request");
            InstallPermissionCallback callback = new InstallPermissionCallback(this);
            String[] permissions = new String[] { Manifest.permission.REQUEST_INSTALL_PACKAGES };
            ActivityResultHelper.getInstance().requestPermissions(permissions, 31001, callback);
        } else {
            action.run();
        }
    }
}
