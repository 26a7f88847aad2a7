package com.belvavia.phoenix.files;

import com.belvavia.phoenix.PermissionListener;
import com.belvavia.phoenix.PermissionResult;

/**
 * Starts the photo pick once permission is granted. A denial or an empty result does nothing.
 */
class PermissionGrantCallback implements PermissionListener {

    final PhotoManager photoManager;
    final String filePath;
    final String fileName;

    PermissionGrantCallback(PhotoManager photoManager1, String dirPath, String fileName) {
        photoManager = photoManager1;
        filePath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public void onPermissionResult(PermissionResult permissionResult) {
        // Only the first result is checked. 0 is PackageManager.PERMISSION_GRANTED.
        if (permissionResult.grantResults.length > 0 && permissionResult.grantResults[0] == 0) {
            photoManager.pickPhoto(PhotoManager.activity, filePath, fileName);
        }
    }
}
