/*
 * Finishes an image pick by copying the chosen content into the output file and reporting to the
 * named callback. It sends code 0 with the output name on success, code 16 with the copy error
 * message, or any non-zero incoming code with a fixed message.
 */
package com.belvavia.phoenix.files;

import android.net.Uri;
import android.util.Log;

import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.IntUriCallback;

class GalleryResultHandler implements IntUriCallback {
    final GalleryPermissionHandler owner;

    GalleryResultHandler(GalleryPermissionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onIntUri(int code, Uri uri) {
        if (code == 0) {
            Log.d("--- PicTool", "--- run: doGetGallery ok");

            String path = "";
            // A null URI skips the copy and still reports code 0, with an empty path.
            if (uri != null) {
                Exception error = AppUtils.copyFromUri(this.owner.tool.activity, uri, this.owner.outputFile);
                if (error != null) {
                    this.owner.tool.sendResult(16, this.owner.callbackName, String.format("--- copy error, msg:%s", error.getMessage()));
                    // Returning here keeps a second, success result from going out for the same
                    // request.
                    return;
                }

                path = this.owner.outputPath;
                Log.d("--- PicTool", String.format("--- get gallery output file is exist: %b, path: %s", this.owner.outputFile.exists(), this.owner.outputFile.getAbsolutePath()));
            }

            this.owner.tool.sendResult(code, this.owner.callbackName, path);
        } else {
            this.owner.tool.sendResult(code, this.owner.callbackName, "--- no action found");
        }

    }
}
