/*
 * Builds the payment screen on the UI thread. A full-screen RelativeLayout holding a WebView is
 * added over the activity's content and the given HTML is loaded into it. A PaytmWebViewClient
 * bound to that layout and the callback URL is created and stored in the PaytmWeb's webViewClient
 * field, where finish and cancel later find it.
 */
package com.belvavia.phoenix.payment;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvavia.phoenix.MainActivity;

class LoadPageRunnable implements Runnable {

    PaytmWeb owner;
    String html;
    PaytmWeb webPay;
    String callbackUrl;

    LoadPageRunnable(PaytmWeb owner,final  String html,PaytmWeb webPay,final String callbackUrl){
        this.owner = owner;
        this.html = html;
        this.webPay = webPay;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public void run() {

        /**
         * 1.新建一个layout添加到当前的Activity中 .
         */
        RelativeLayout layout = new RelativeLayout(MainActivity.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        //2. 新建 webView，并加添加到layout中
        WebView web = new WebView(MainActivity.activity);
        web.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(web);

        //3.将layout添加到当前的主Activity上
        MainActivity.activity.addContentView(layout, layoutParams);

        //4.将网页内容以html格式加载到webView中
        web.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        //5. 设置web加载策略（不使用缓存）
        WebSettings webSettings = web.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript is needed because the generated page submits its form from a script.
        webSettings.setJavaScriptEnabled(true);

        //6. 自定义的web客户端
        webPay.webViewClient = new PaytmWebViewClient(layout,callbackUrl,webPay);
        // Storing the client on PaytmWeb is what lets finish release it and lets cancel see that a
        // payment page is showing.
        web.setWebViewClient(webPay.webViewClient);


    }
}
