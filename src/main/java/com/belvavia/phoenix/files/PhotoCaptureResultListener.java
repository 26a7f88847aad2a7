package com.belvavia.phoenix.files;

import android.app.Activity;

import com.belvavia.phoenix.ActivityResultHelper.ActivityResult;
import com.belvavia.phoenix.ActivityResultHelper.ResultListener;

/**
 * Handles the result of a photo-capture activity. On RESULT_OK it sends the image at
 * photoManager.tempImageUri to startCrop; other result codes are ignored without a report.
 */
class PhotoCaptureResultListener implements ResultListener {

    final PhotoManager photoManager;

    PhotoCaptureResultListener(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        if (activityResult.resultCode != Activity.RESULT_OK) {
            return;
        }

        photoManager.startCrop(PhotoManager.activity, photoManager.tempImageUri);
    }
}
