/*
 * Converts the gallery picker's activity result into an IntUriCallback call carrying the picked
 * content URI.
 */
package com.belvavia.phoenix.files;

import android.content.Intent;
import android.net.Uri;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.IntUriCallback;

class GalleryActivityResultHandler implements ActivityResultHelper.ResultListener {
    final PicTool tool;
    final IntUriCallback callback;

    GalleryActivityResultHandler(PicTool tool, IntUriCallback callback) {
        this.tool = tool;
        this.callback = callback;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Uri uri = null;
        Intent data = result.data;
        if (data != null) {
            uri = data.getData();
        }

        // Code 0 is sent in every case; a missing result Intent or missing data only yields a null
        // URI, which GalleryResultHandler reports with an empty path.
        this.callback.onIntUri(0, uri);
    }
}
