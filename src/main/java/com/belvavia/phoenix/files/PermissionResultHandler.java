/*
 * Collapses a runtime permission result into one boolean for a BooleanCallback, logging the name
 * of the first denied permission.
 */
package com.belvavia.phoenix.files;

import android.content.pm.PackageManager;
import android.util.Log;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.BooleanCallback;

class PermissionResultHandler implements ActivityResultHelper.PermissionListener {
    final PicTool tool;
    final BooleanCallback callback;

    PermissionResultHandler(PicTool tool, BooleanCallback callback) {
        this.tool = tool;
        this.callback = callback;
    }

    @Override
    public void onPermissionsResult(ActivityResultHelper.PermissionResult result) {
        // One denial makes the whole request fail, and empty grantResults counts as granted.
        boolean ok = true;

        // The loop stops at the first PERMISSION_DENIED entry, so only that permission is logged.
        // permissions[i] is read with the same index, which relies on the two arrays lining up.
        for(int i = 0; i < result.grantResults.length; ++i) {
            if (result.grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.d("--- PicTool", "--- permission denied, perm: " + result.permissions[i]);
                ok = false;
                break;
            }
        }

        this.callback.onBoolean(ok);
    }
}
