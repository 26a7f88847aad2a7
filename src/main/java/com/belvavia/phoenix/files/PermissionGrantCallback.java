package com.belvavia.phoenix.files;

import com.belvavia.phoenix.ActivityResultHelper.PermissionListener;
import com.belvavia.phoenix.ActivityResultHelper.PermissionResult;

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
    public void onPermissionsResult(PermissionResult permissionResult) {
        // Only the first result is checked. 0 is PackageManager.PERMISSION_GRANTED.
        if (permissionResult.grantResults.length > 0 && permissionResult.grantResults[0] == 0) {
            photoManager.openGallery(PhotoManager.activity, filePath, fileName);
        }
    }
}
