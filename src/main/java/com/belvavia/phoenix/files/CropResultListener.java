package com.belvavia.phoenix.files;

import android.app.Activity;

import com.belvavia.phoenix.ActivityResultHelper.ActivityResult;
import com.belvavia.phoenix.ActivityResultHelper.ResultListener;

/**
 * The cropper has written its picture to imageUri's file, which sendCropResult reads. Non-OK
 * results are dropped without a report, as the pick and capture results are.
 */
class CropResultListener implements ResultListener {
    final PhotoManager photoManager;

    CropResultListener(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        if (activityResult.resultCode != Activity.RESULT_OK) {
            return;
        }

        photoManager.sendCropResult(true);
    }
}
