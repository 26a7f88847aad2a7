/*
 * Continues an image pick once the permission check has answered. On grant it opens the gallery
 * picker, whose result GalleryResultHandler copies into outputFile; on denial it sends code 15 to
 * the named callback.
 */
package com.belvavia.phoenix.files;

import android.util.Log;

import com.belvavia.phoenix.BooleanCallback;

import java.io.File;

class GalleryPermissionHandler implements BooleanCallback {
    final PicTool tool;
    final File outputFile;
    final String callbackName;
    /**
     * The name parsed from the request, sent back as the message on success, while outputFile is
     * the file it resolves to.
     */
    final String outputPath;

    GalleryPermissionHandler(PicTool tool, File outputFile, String callbackName, String outputPath) {
        this.tool = tool;
        this.outputFile = outputFile;
        this.callbackName = callbackName;
        this.outputPath = outputPath;
    }

    @Override
    public void onBoolean(boolean ok) {
        if (ok) {
            Log.d("--- PicTool", "--- checkPermission ok");
            tool.pickFromGallery(new GalleryResultHandler(this));
        } else {
            tool.sendResult(15, this.callbackName, "--- get gallery permission deny");
        }
    }
}
