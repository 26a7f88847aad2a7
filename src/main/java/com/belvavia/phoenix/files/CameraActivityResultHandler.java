/*
 * Turns the camera capture activity's result into an IntUriCallback call. When result.success is
 * set it reports code 0, with the output URI chosen before launch only if the result code is
 * RESULT_OK and null otherwise; when it is not set it reports code 14 with a null URI.
 */
package com.belvavia.phoenix.files;

import android.app.Activity;
import android.net.Uri;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.IntUriCallback;

class CameraActivityResultHandler implements ActivityResultHelper.ResultListener {
    final PicTool tool;
    final Uri outputUri;
    final IntUriCallback callback;

    CameraActivityResultHandler(PicTool tool, Uri outputUri, IntUriCallback callback) {
        this.tool = tool;
        this.outputUri = outputUri;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        if (result.success) {
            Uri uri = null;
            if (result.resultCode == Activity.RESULT_OK) {
                uri = this.outputUri;
            }

            this.callback.onIntUri(0, uri);
        } else {
            this.callback.onIntUri(14, null);
        }

    }
}
