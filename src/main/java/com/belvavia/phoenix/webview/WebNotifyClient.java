/*
 * Forwards WebView events to MainActivity.callUnityPerFuncCode under the name "WebviewNotify",
 * each with its own code: 20 page started, 21 URL loading, 22 load error, 23 SSL error. URLs go
 * through AppUtils.sanitize before they are sent.
 */
package com.belvavia.phoenix.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.MainActivity;

class WebNotifyClient extends WebViewClient {

    final WebViewHost host;

    WebNotifyClient(WebViewHost webViewHost) {
        host = webViewHost;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity.callUnityPerFuncCode(20, "WebviewNotify", AppUtils.sanitize(url));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        failingUrl = AppUtils.sanitize(failingUrl);
        // The failing URL is sanitized first, then joined with the numeric error code and
        // description into one readable message string.
        String callBack = String.format("onReceivedError, errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl);
        MainActivity.callUnityPerFuncCode(22, "WebviewNotify", callBack);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        MainActivity.callUnityPerFuncCode(23, "WebviewNotify", error.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MainActivity.callUnityPerFuncCode(21, "WebviewNotify", AppUtils.sanitize(url));
        // Only reports the URL; whether loading is overridden is left to the default WebViewClient
        // behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
