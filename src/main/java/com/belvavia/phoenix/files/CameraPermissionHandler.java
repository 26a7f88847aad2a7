/*
 * Continues a photo request once the camera permission check has answered. On grant it launches
 * the camera to write outputPath; on denial it sends code 15 with a message to the named callback.
 */
package com.belvavia.phoenix.files;

import android.util.Log;

import com.belvavia.phoenix.BooleanCallback;

import java.io.File;

class CameraPermissionHandler implements BooleanCallback {
    final PicTool tool;
    final String outputPath;
    final File outputFile;
    final String callbackName;

    CameraPermissionHandler(PicTool tool, String outputPath, File outputFile, String callbackName) {
        this.tool = tool;
        this.outputPath = outputPath;
        this.outputFile = outputFile;
        this.callbackName = callbackName;
    }

    @Override
    public void onBoolean(boolean ok) {
        if (ok) {
            Log.d("--- PicTool", "--- checkPermission ok");
            // The new CameraResultHandler reads tool, outputPath, outputFile and callbackName back
            // from this object.
            tool.launchCamera(this.outputPath, new CameraResultHandler(this));
        } else {
            tool.sendResult(15, this.callbackName, "--- tack picture permission deny");
        }
    }
}
