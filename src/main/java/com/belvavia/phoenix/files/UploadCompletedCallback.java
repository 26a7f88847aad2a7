/*
 * Receives the outcome of one put-object upload from the OSS client and hands it to
 * AliyunOssHelper.notifyUploadResult. It passes a success flag, the object key read from the
 * request, and the local image path from the request info captured at construction; a failure is
 * logged first.
 */
package com.belvavia.phoenix.files;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

class UploadCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    final AliyunOssHelper helper;
    final AliyunOssHelper.OssRequestInfo info;

    UploadCompletedCallback(AliyunOssHelper aliyunOssHelper, AliyunOssHelper.OssRequestInfo ossRequestInfo) {
        this.helper = aliyunOssHelper;
        this.info = ossRequestInfo;
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        String errorMsg = "";
        if (clientException != null) {
            clientException.printStackTrace();
            errorMsg = clientException.toString();
        }
        // When both exceptions are given, the service one's text replaces the client one's in the
        // log. With neither, the message stays empty but the failure is still reported.
        if (serviceException != null) {
            errorMsg = serviceException.toString();
        }

        Log.e("AliyunOSSHelper", "上传阿里云图片失败：" + errorMsg);

        this.helper.notifyUploadResult(false, request.getObjectKey(), info.localImagePath);
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Log.d("AliyunOSSHelper", "上传阿里云图片成功：" + request.getObjectKey());
        this.helper.notifyUploadResult(true, request.getObjectKey(), info.localImagePath);
    }
}
