/*
 * Watches the payment WebView's navigation and decides the outcome from the URL text: a URL
 * containing callbackUrl means success, and one containing cancelTransaction means failure.
 * finishWith destroys the WebView and passes the result JSON to PaytmWeb.finish. finish then calls
 * release, which removes the layout and drops the PaytmWeb reference so that any later match does
 * nothing.
 */
package com.belvavia.phoenix.payment;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class PaytmWebViewClient extends WebViewClient {

    private final  String tag = "PaytmWebViewClient";
    private RelativeLayout layout = null;
    private String callbackUrl = "";
    private PaytmWeb webPay = null;

    public PaytmWebViewClient(final RelativeLayout layout,String callbackUrl,PaytmWeb webPay ){

        this.layout = layout;
        this.callbackUrl = callbackUrl;
        this.webPay = webPay;
    }

    public void  release(){

        this.removeLayout();
        this.layout = null;
        // With webPay null, finishWith no longer replies, which keeps onPageStarted and
        // shouldOverrideUrlLoading from both reporting the same page.
        this.webPay = null;
    }

    public void onLoadResource (WebView view, String url){
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        Log.d(tag, "------ 结束加载页面，url： " + url);
     }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon){
        Log.d(tag, "------ 开始加载页面，url： " + url);
        // Only URLs under 100 characters are checked here; a 120-character URL containing
        // callbackUrl is ignored by this method.
        if(url.length() < 100){
                if(url.contains(callbackUrl)){
                    this.finishWith(webView, "TXN_SUCCESS", "10001");
                }
         }
    }

    //处理网络请求错误
    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl ){
        Log.d(tag, "------ 加载错误，url： " + failingUrl);
    }

    public boolean shouldOverrideUrlLoading(final WebView view, final String url){

        Log.d(tag, "------ 拦截加载，url： " + url);

        if(url == null) return false;

        // cancelTransaction is checked first, so a URL holding both it and callbackUrl reports
        // failure. A URL that matches only succ reaches finishWith with both fields as empty
        // strings.
        if(url.contains("cancelTransaction") ||  url.contains(callbackUrl) || url.contains("succ")){
            String status = "";
            String resCode = "";

            if (url.contains("cancelTransaction")){// 取消交易
                status = "TXN_FAILURE";
                resCode = "10008";
            }else if (url.contains(callbackUrl)){// 跳转到回调url
                status = "TXN_SUCCESS";
                resCode = "10001";
            }

            this.finishWith(view, status, resCode);
        }
        // Returning false lets the WebView keep loading the URL even after a result has been
        // reported.
        return false;
    }


    private String buildResult(final String status,final String resCode){
        JSONObject returnData = null;
        try {
            returnData = new JSONObject();
            returnData.put("status", status);
            returnData.put("resCode", resCode);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(tag, "获取交易结果信息: " + ex.getMessage()) ;
        }

        // returnData is assigned before any put, so it is never null here.
        return  returnData.toString();
    }

    private void detachView(WebView view){

        if (layout != null && view != null)
        {
            layout.removeView(view);
            // Only the WebView is removed here; the layout itself stays attached until release
            // runs removeLayout.
            view.destroy();
        }
    }

    private void finishWith(final WebView view, final String status,final String resCode){
        // remove view;
        this.detachView(view);
        if(webPay != null) {
            webPay.finish( this.buildResult( status,  resCode) );
        }
    }

    private void removeLayout()
    {
        if (this.layout != null)
        {
            // The parent is the container that addContentView placed the layout in.
            ViewGroup parent = (ViewGroup)this.layout.getParent();
            if (parent != null)
            {
                parent.removeView(this.layout);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view ,WebResourceRequest request){
        // Both overloads defer to the default behaviour, so no request is intercepted.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url){
        return super.shouldInterceptRequest(view, url);
    }
}
