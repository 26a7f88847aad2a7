package com.belvavia.phoenix.files;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * Logs the byte counts of an upload as it progresses. Nothing here is passed on to the helper.
 */
class UploadProgressListener implements OSSProgressCallback<PutObjectRequest> {
    final AliyunOssHelper helper;

    UploadProgressListener(AliyunOssHelper aliyunOssHelper) {
        this.helper = aliyunOssHelper;
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
