package com.belvavia.phoenix.files;

import com.belvavia.phoenix.ActivityResultHelper.PermissionListener;
import com.belvavia.phoenix.ActivityResultHelper.PermissionResult;

/**
 * Starts the photo pick once permission is granted. A denial or an empty result does nothing.
 */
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
        // Only the first result is checked. 0 is PackageManager.PERMISSION_GRANTED.
        if (permissionResult.grantResults.length > 0 && permissionResult.grantResults[0] == 0) {
            photoManager.openGallery(PhotoManager.activity, requestJson, callback);
        }
    }
}
