package com.belvavia.phoenix.files;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;

/**
 * Logs the byte progress of a download started by downloadImage. Progress is only written to the
 * log; nothing is sent to Unity while the transfer runs.
 */
class DownloadProgressListener implements OSSProgressCallback<GetObjectRequest> {
    final AliyunOssHelper helper;

    DownloadProgressListener(AliyunOssHelper aliyunOssHelper) {
        this.helper = aliyunOssHelper;
    }

    @Override
    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
        Log.d("GetObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }
}
