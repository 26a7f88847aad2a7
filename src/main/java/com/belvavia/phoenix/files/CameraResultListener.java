/*
 * Handles the camera activity's result. On RESULT_OK it passes the photo at
 * photoManager.tempImageUri to startCrop; any other result code ends the flow without a report.
 */
package com.belvavia.phoenix.files;

import android.app.Activity;

import com.belvavia.phoenix.ActivityResultHelper.ActivityResult;
import com.belvavia.phoenix.ActivityResultHelper.ResultListener;

class CameraResultListener implements ResultListener {
    final PhotoManager photoManager;

    CameraResultListener(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        if (activityResult.resultCode != Activity.RESULT_OK) {
            return;
        }

        // 图片压缩和方向调整处理
        photoManager.startCrop(PhotoManager.activity, photoManager.tempImageUri);
    }
}
