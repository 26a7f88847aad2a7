/*
 * Downloads an object from Aliyun OSS into a local image file, or uploads a local image file to
 * OSS, and reports each outcome to a named Unity function as JSON. Both public operations parse
 * the request JSON into OssRequestInfo, build the shared client on first use, and start async SDK
 * calls whose callback classes later call notifyDownloadResult or notifyUploadResult. The
 * singleton keeps the client, the two callback names, and the uid and token that SignatureProvider
 * reads when signing. Since the client is built only once, the endpoint and signing URL of the
 * first request that reaches initClient serve every later request.
 */
package com.belvavia.phoenix.files;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.belvavia.phoenix.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunOssHelper {
    private final String TAG = "AliyunOSSHelper";
    /**
     * Built once by initClient and never replaced, so it keeps the endpoint and SignatureProvider
     * of the first request.
     */
    private OSS ossClient;
    /**
     * Read only when an async request completes, so a second call made before the first finishes
     * redirects the first result to the newer name.
     */
    private String downloadCallbackName;
    private String uploadCallbackName;
    /**
     * Set only by uploadImage and sent by SignatureProvider; before any upload both are null, and
     * JSONObject.put with a null value leaves those keys out of the signing request.
     */
    String uid;
    String token;

    private static AliyunOssHelper instance;

    /**
     * Lazily creates the helper on first call; every caller then shares its client, callback names
     * and credentials.
     */
    public static AliyunOssHelper getInstance()
    {
        if(instance == null)
        {
            instance = new AliyunOssHelper();
        }
        return instance;
    }

    /**
     * Does nothing once a client exists. The application context is used so the long-lived client
     * does not hold the calling Activity.
     */
    private void initClient(Activity activity, OssRequestInfo ossInfo) {
        if (ossClient == null) {

            SignatureProvider provider = new SignatureProvider(this, ossInfo);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

            ossClient = new OSSClient(activity.getApplicationContext(), ossInfo.endpoint, provider, conf);
        }
    }

    /**
     * getString throws on a missing key, so valid turns true only after all five keys are read. A
     * failure partway leaves the earlier fields filled, so callers must check valid first.
     */
    public static class OssRequestInfo {
        public boolean valid = false;

        public String bucket;
        public String endpoint;
        public String objectKey;
        public String localImagePath;
        public String signUrl;

        public OssRequestInfo(String json) {
            try {
                // 创建一个JSONObject对象，并传入一个描述JSON字符串
                JSONObject jsonObject = new JSONObject(json);
                localImagePath = jsonObject.getString("imgPath");
                bucket = jsonObject.getString("bucket");

                objectKey = jsonObject.getString("object");

                endpoint = jsonObject.getString("endpoint");
                signUrl = jsonObject.getString("signUrl");
                valid = true;

            } catch (JSONException e) {
                // 处理异常
                Log.e("OssInfo", "UploadImg Json 数据解析失败");
            }
        }
    }

    /**
     * Sends {"succ","object","image_path"} to the function named by the latest downloadImage call.
     * If building the JSON fails, Unity gets no call at all.
     */
    void notifyDownloadResult(boolean succ, String object, String imgPath) {
        try {
            JSONObject data = new JSONObject();
            data.put("succ", succ);
            data.put("object", object);
            data.put("image_path", imgPath);
            MainActivity.callUnityFunc(downloadCallbackName, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("AliyunOSSHelper", "downloadImageCallback Json 数据构建失败：" + e.toString());
        }
    }

    /**
     * Same payload as the download report, sent to the function named by the latest uploadImage
     * call.
     */
    void notifyUploadResult(boolean succ, String object, String imgPath) {
        try {
            JSONObject data = new JSONObject();
            data.put("succ", succ);
            data.put("object", object);
            data.put("image_path", imgPath);
            MainActivity.callUnityFunc(uploadCallbackName, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("AliyunOSSHelper", "uploadImageCallback Json 数据构建失败：" + e.toString());
        }
    }

    public void downloadImage(Activity activity, String ossInfoJson, String callbackName) {
        OssRequestInfo requestInfo = new OssRequestInfo(ossInfoJson);
        // Bad request JSON ends the call silently, and Unity is never notified.
        if (!requestInfo.valid) {
            return;
        }

        // Stored before the async request starts, so the completion callback finds the name.
        this.downloadCallbackName = callbackName;

        initClient(activity, requestInfo);

        GetObjectRequest get = new GetObjectRequest(requestInfo.bucket, requestInfo.objectKey);
        // 开启CRC64校验
        get.setCRC64(OSSRequest.CRC64Config.YES);
        // 设置下载进度回调
        get.setProgressListener(new DownloadProgressListener(this));

        OSSLog.logDebug("asyncGetObject");

        // The result arrives on an SDK thread in DownloadCompletedCallback, which writes the image
        // to localImagePath and reports.
        ossClient.asyncGetObject(get, new DownloadCompletedCallback(this, requestInfo));
    }

    public void uploadImage(Activity activity, String ossInfoJson, String callbackName) {
        // 输入数据
        OssRequestInfo requestInfo = new OssRequestInfo(ossInfoJson);
        if (!requestInfo.valid) {
            return;
        }

        // Parsed separately from OssRequestInfo. If "token" is missing, neither field changes. If
        // only "uid" is missing, token is updated and uid keeps its previous value.
        try {
            JSONObject jsonObject = new JSONObject(ossInfoJson);
            token = jsonObject.getString("token");
            uid = jsonObject.getString("uid");
        } catch (JSONException e) {
            // 处理异常
            Log.e("OssInfo", "UploadImg Json 数据解析失败");
        }

        this.uploadCallbackName = callbackName;

        // A missing file is reported to Unity as a failure, unlike bad JSON, which returns
        // silently.
        File f = new File(requestInfo.localImagePath);
        if (!f.exists()) {
            Log.e("AliyunOSSHelper", "UploadImg 失败，图片地址不存在：" + requestInfo.localImagePath);
            this.notifyUploadResult(false, requestInfo.objectKey, requestInfo.localImagePath);
            return;
        }
        Log.d("AliyunOSSHelper", "要上传的图片地址：" + requestInfo.localImagePath);

        // Runs after token and uid are set, because the signer reads them when requests are
        // signed.
        initClient(activity, requestInfo);

        PutObjectRequest put = new PutObjectRequest(requestInfo.bucket, requestInfo.objectKey, requestInfo.localImagePath);
        //设置上传进度回调
        put.setProgressCallback(new UploadProgressListener(this));

        this.ossClient.asyncPutObject(put, new UploadCompletedCallback(this, requestInfo));
    }
}
