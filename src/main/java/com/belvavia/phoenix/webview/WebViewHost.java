package com.belvavia.phoenix.webview;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvavia.phoenix.IntStringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One WebView over the game. data is {"url":...}; the callback gets code 0 once the page is asked
 * for, or 1 with the error when data has no url.
 */
public class WebViewHost {
    static final String TAG = "--- WebViewHost";

    static WebViewHost instance;

    WebView webView;

    public static void openWebView(Activity activity, String data, IntStringCallback callback) {
        String url;
        try {
            url = new JSONObject(data).getString("url");
        } catch (JSONException e) {
            Log.e(TAG, "--- openWebView, err:" + e.getMessage());
            callback.onIntString(1, e.getMessage());
            return;
        }
        activity.runOnUiThread(() -> {
            if (instance == null) {
                instance = new WebViewHost();
                instance.webView = new WebView(activity);
                instance.webView.getSettings().setJavaScriptEnabled(true);
                instance.webView.setWebViewClient(new WebNotifyClient(instance));
                activity.addContentView(instance.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            instance.webView.loadUrl(url);
            callback.onIntString(0, "");
        });
    }

    public static void closeWebView(Activity activity, Runnable done) {
        activity.runOnUiThread(() -> {
            if (instance != null) {
                ((ViewGroup) instance.webView.getParent()).removeView(instance.webView);
                instance.webView.destroy();
                instance = null;
            }
            done.run();
        });
    }

    /**
     * True when the open web view went back in its history.
     */
    public static boolean handleBackPressed() {
        if (instance != null && instance.webView.canGoBack()) {
            instance.webView.goBack();
            return true;
        }
        return false;
    }
}
