package com.belvavia.phoenix.files;

import android.content.pm.PackageManager;
import android.util.Log;

import com.belvavia.phoenix.ActivityResultHelper.PermissionListener;
import com.belvavia.phoenix.ActivityResultHelper.PermissionResult;

/**
 * Continues the camera flow after a permission request. It opens the camera with the stored
 * request JSON and callback name only when no requested permission was denied. If any is denied,
 * it returns without reporting.
 */
class PermissionResultListener implements PermissionListener {

    final PhotoManager photoManager;
    final String requestJson;
    final String callback;

    PermissionResultListener(PhotoManager photoManager, String requestJson, String callback) {
        this.photoManager = photoManager;
        this.requestJson = requestJson;
        this.callback = callback;
    }

    @Override
    public void onPermissionsResult(PermissionResult permissionResult) {
        //回调权限判断结果
        Log.d("PhotoManager", "----- onRequestPermissionsResult");
        // An empty grantResults array passes this loop unchanged, so the camera is still opened in
        // that case.
        for (int i = 0; i < permissionResult.grantResults.length; i++) {
            if (permissionResult.grantResults[i] == PackageManager.PERMISSION_DENIED) {
                //如果有一个权限没有成功，则直接return，不调用拍照
                return;
            }
        }
        // 权限通过，继续拍照流程
        photoManager.openCamera(PhotoManager.activity, requestJson, callback);
    }
}
