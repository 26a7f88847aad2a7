/*
 * Continues the gallery flow after a permission request. When the first grant result is granted,
 * it calls openGallery with the stored request JSON and callback name. A denial or an empty result
 * ends the flow without any report.
 */
package com.belvavia.phoenix.files;

import android.content.pm.PackageManager;

import com.belvavia.phoenix.ActivityResultHelper.PermissionListener;
import com.belvavia.phoenix.ActivityResultHelper.PermissionResult;

class PermissionGrantCallback implements PermissionListener {

    final PhotoManager photoManager;
    final String requestJson;
    final String callback;

    PermissionGrantCallback(PhotoManager photoManager, String requestJson, String callback) {
        this.photoManager = photoManager;
        this.requestJson = requestJson;
        this.callback = callback;
    }

    @Override
    public void onPermissionsResult(PermissionResult permissionResult) {
        // Only the first result is checked.
        if (permissionResult.grantResults.length > 0 && permissionResult.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            photoManager.openGallery(PhotoManager.activity, requestJson, callback);
        }
    }
}
