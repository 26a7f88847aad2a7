/*
 * Entry point for Paytm payments from Unity. purchase stores the Unity callback name in a static
 * field that PaytmWeb and AndroidPay read when they reply, then picks the web or app flow by
 * pay_type. Each flow object is created on first use and kept, and cancel forwards to whichever
 * one exists.
 */
package com.belvavia.phoenix.payment;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmHelper {
    private final String tag = "PaytmHelper";

    // callback method name in Unity
    public static String callbackFunc;

    private PaytmWeb webPay = null;
    private AndroidPay androidPay = null;

    static PaytmHelper instance;

    public static PaytmHelper getInstance()
    {
        if(PaytmHelper.instance == null)
        {
            PaytmHelper.instance = new PaytmHelper();
        }

        return PaytmHelper.instance;
    }

    /**
     * PaytmHelper constructor
     *
     */
    private PaytmHelper()
    {
    }

    /**
     * cancel .
     */
    public void cancel(String jsonInfo,String callbackFunc){
        // Overwrites the name used for every later reply, including the reply to a purchase still
        // in progress.
        PaytmHelper.callbackFunc = callbackFunc;
        Log.d(tag, "------ 撤销支付 开始 ");
        // If both flows have been created, only the web one is cancelled.
        if(webPay != null)
        {
            // start
            this.webPay.cancel(jsonInfo);
        }else if(androidPay != null)
        {
            // start
            this.androidPay.cancel(jsonInfo,callbackFunc);
        }
    }

    /**
     * purchase .
     */
    public void purchase(String jsonInfo,String callbackFunc)
    {
        PaytmHelper.callbackFunc = callbackFunc;

        // 解析json字符串
        try {
            JSONObject jsonObj = new JSONObject(jsonInfo);

            // 获取支付类型
            String payType = jsonObj.getString("pay_type");

            //根据支付类型生成对应的支付对象，并启动支付
            if(payType.equals("Pay_Web")){
                if(this.webPay == null)
                {
                    this.webPay = new PaytmWeb();
                }

                // start
                this.webPay.startPayment(jsonInfo);
            } else if(payType.equals("Pay_Android")){
                if(this.androidPay == null)
                {
                    this.androidPay = new AndroidPay();
                }

                // start
                this.androidPay.pay(jsonInfo);
            }else{
                // An unknown pay_type is only logged; nothing is replied to Unity.
                Log.e(tag, "The payment type does not exist !!!");
            }

        } catch (JSONException e) {
            // Invalid JSON or a missing pay_type lands here, and no reply is sent.
            e.printStackTrace();
            Log.e(tag, "PaytmHelper.purchase,error: " + e.getMessage()) ;

        }

    }
}
