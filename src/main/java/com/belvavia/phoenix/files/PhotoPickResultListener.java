/*
 * Handles the gallery picker's result. It checks the returned URI, resolves it to a file path and,
 * for URIs that carry an authority, swaps in a MediaStore URI for that file. Whichever URI results
 * is handed to startCrop.
 */
package com.belvavia.phoenix.files;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belvavia.phoenix.ActivityResultHelper.ActivityResult;
import com.belvavia.phoenix.ActivityResultHelper.ResultListener;

import java.io.File;

class PhotoPickResultListener implements ResultListener {
    final PhotoManager photoManager;

    PhotoPickResultListener(PhotoManager photoManager) {
        this.photoManager = photoManager;
    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {
        // Cancellation and missing data return silently. Later failures go through reportError, so
        // Unity hears about them.
        if (activityResult.resultCode != Activity.RESULT_OK)
            return;

        if (activityResult.data == null)
            return;

        Uri uri = activityResult.data.getData();

        if (uri == null) {
            photoManager.reportError("PhotoCategory get no picture, uri is null", true);
            return;
        }

        // Only checked for null here; for the authority branch below, a second path is resolved
        // from the URI.
        String path = UriUtils.getPath(PhotoManager.activity, uri);
        Log.d("PhotoManager", "选中图片路径：" + path);

        if (path == null) {
            photoManager.reportError("PhotoCategory get no picture, imgPath is null", true);
            return;
        }

        // 判断是否是小米手机
        if (TextUtils.isEmpty(uri.getAuthority())) {
            Log.d("PhotoManager", "非小米手机，无需进行路径转化");
        } else {
            Log.d("PhotoManager", "小米手机，选中图片路径转化");
            try {
                String readPath = UriUtils.getPathOfUri(PhotoManager.activity, uri);
                if (readPath == null) {
                    photoManager.reportError("PhotoCategory get no picture, readPath is null", true);
                    return;
                }
                File mediaImg = new File(readPath);
                // Replaces the picked URI with the MediaStore URI of the resolved file, so
                // startCrop receives that one instead.
                uri = UriUtils.getMediaStoreUri(PhotoManager.activity, mediaImg);
                Log.d("PhotoManager", "选中图片路径转化为：" + UriUtils.getPath(PhotoManager.activity, uri));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("PhotoManager", "相册返回 uri：处理失败" + e.toString());
                String msg = "PhotoCategory get picture fail：" + e.getMessage();
                photoManager.reportError(msg, true);
                return;
            }
        }

        // 图片压缩和方向调整处理
        photoManager.startCrop(PhotoManager.activity, uri);
    }
}
