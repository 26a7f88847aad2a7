/*
 * Finishes an OSS download. On success it decodes the object body into a Bitmap and saves it to
 * the request's localImagePath. On failure it logs the error. In every case it reports success or
 * failure, with the object key and path, through AliyunOssHelper.notifyDownloadResult.
 */
package com.belvavia.phoenix.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.IOException;
import java.io.InputStream;

class DownloadCompletedCallback implements OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    final AliyunOssHelper helper;
    final AliyunOssHelper.OssRequestInfo info;

    DownloadCompletedCallback(AliyunOssHelper aliyunOssHelper, AliyunOssHelper.OssRequestInfo ossRequestInfo) {
        this.helper = aliyunOssHelper;
        this.info = ossRequestInfo;
    }

    @Override
    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // 请求异常
        String errorMsg = "";
        if (clientException != null) {
            // 本地异常如网络异常等
            clientException.printStackTrace();
            errorMsg = clientException.toString();
        }
        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.getErrorCode());
            Log.e("RequestId", serviceException.getRequestId());
            Log.e("HostId", serviceException.getHostId());
            Log.e("RawMessage", serviceException.getRawMessage());
            errorMsg = serviceException.toString();
        }

        Log.e("AliyunOSSHelper", "下载阿里云图片失败：" + errorMsg);

        this.helper.notifyDownloadResult(false, request.getObjectKey(), info.localImagePath);
    }

    @Override
    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        InputStream content = result.getObjectContent();
        // The whole body is decoded into memory before the stream is closed, and the close happens
        // whether or not decoding produced a Bitmap.
        Bitmap b = BitmapFactory.decodeStream(content);
        try {
            content.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a non-null return from saveBitmap counts as success. A download that cannot be
        // saved locally is reported as a failure.
        if (ImageSaver.saveBitmap(info.localImagePath, b) != null)
        {
            Log.d("AliyunOSSHelper", "下载阿里云图片成功，保存至本地：" + info.localImagePath);
            this.helper.notifyDownloadResult(true, request.getObjectKey(), info.localImagePath);
        } else {
            Log.d("AliyunOSSHelper", "下载阿里云图片成功，但保存至本地失败，地址：" + info.localImagePath);
            this.helper.notifyDownloadResult(false, request.getObjectKey(), info.localImagePath);
        }
    }
}
