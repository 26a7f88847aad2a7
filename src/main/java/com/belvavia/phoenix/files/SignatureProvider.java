/*
 * Signs OSS requests for the client built in AliyunOssHelper.initClient. For each string the SDK
 * asks it to sign, it POSTs the string, together with the helper's current token and uid, as JSON
 * to the request's signUrl, and returns the response's "SignStr". Every failure path returns null.
 */
package com.belvavia.phoenix.files;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureProvider extends OSSCustomSignerCredentialProvider {
    final AliyunOssHelper helper;
    final AliyunOssHelper.OssRequestInfo info;

    SignatureProvider(AliyunOssHelper aliyunOssHelper, AliyunOssHelper.OssRequestInfo ossRequestInfo) {
        this.helper = aliyunOssHelper;
        this.info = ossRequestInfo;
    }

    @Override
    public String signContent(String content) {

        OkHttpClient httpClient = new OkHttpClient();

        // 发送网络请求
        String signUrl = this.info.signUrl;
        Log.d("AliyunOSSHelper", "sign url:" + signUrl);

        // Token and UID are read from the helper at signing time, so a later uploadImage changes
        // what an existing client sends.
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("Content", content);
            reqJson.put("Token", this.helper.token);
            reqJson.put("UID", this.helper.uid);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("AliyunOSSHelper","reqJson create err:"+e.toString());
            return null;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqJson.toString());

        Request.Builder builder = new Request.Builder();
        builder.url(signUrl);
        builder.post(body);

        Call call = httpClient.newCall(builder.build());
        try {
            // Network errors and any exception while reading the body land in the outer catch and
            // produce null.
            String rspStr = call.execute().body().string();

            String token;
            try {
                JSONObject rspJson = new JSONObject(rspStr);
                // A reply that is not JSON, or that lacks "SignStr", yields null rather than an
                // empty signature.
                token = rspJson.getString("SignStr");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("AliyunOSSHelper","json parse err:"+e.toString());
                return null;
            }

            return token;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
