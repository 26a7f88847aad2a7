/*
 * Reports the camera outcome to the named callback, passing the code through unchanged. The
 * message is the requested output name when a URI came back, and an empty string otherwise.
 */
package com.belvavia.phoenix.files;

import android.net.Uri;
import android.util.Log;

import com.belvavia.phoenix.IntUriCallback;

class CameraResultHandler implements IntUriCallback {
    final CameraPermissionHandler owner;

    CameraResultHandler(CameraPermissionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onIntUri(int code, Uri uri) {
        String path = "";
        if (uri != null) {
            Log.d("--- PicTool", String.format("--- take pic uri is exist: %b, path: %s", this.owner.outputFile.exists(), uri.getPath()));
            path = this.owner.outputPath;
        }

        this.owner.tool.sendResult(code, this.owner.callbackName, path);
    }
}
