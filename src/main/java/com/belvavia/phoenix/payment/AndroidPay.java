/*
 * Pays an order through the Paytm app. pay builds the bill from the order JSON, launches the app
 * with request code 21010 and marks a payment pending. The result callback and cancel are the two
 * ways to reply to the Unity function, and the pending flag lets only the first of them send a
 * reply.
 */
package com.belvavia.phoenix.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the order to Paytm's app (request code 21010) and replies its outcome to
 * PaytmHelper.callbackFunc as PaytmWeb.finish does: {"status","resCode"}.
 */
public class AndroidPay {
    private final String platformName = "PaytmAndroid";
    private final String tag = "AndroidPay";
    /**
     * True from launch until finish; finish clears it, so a result that arrives after cancel has
     * already replied is ignored.
     */
    private boolean pending = false;

    public AndroidPay() {
    }

    /**
     * jsonInfo: pay_type, mid, order_id, txn_token, txn_amount. Only the app's "response" with
     * STATUS TXN_SUCCESS counts as paid; anything else, a failed launch included, is TXN_FAILURE.
     */
    public void pay(String jsonInfo) {
        try {
            JSONObject jsonObj = new JSONObject(jsonInfo);
            Bundle bill = new Bundle();
            bill.putString("mid", jsonObj.getString("mid"));
            bill.putString("orderid", jsonObj.getString("order_id"));
            bill.putString("txnToken", jsonObj.getString("txn_token"));
            bill.putDouble("nativeSdkForMerchantAmount", jsonObj.getDouble("txn_amount"));
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
            intent.putExtra("paymentmode", 2);
            intent.putExtra("bill", bill);
            pending = true;
            ActivityResultHelper.getInstance().startActivityForResult(intent, 21010, result -> {
                if (pending) {
                    boolean paid = isPaid(result);
                    // Paid maps to TXN_SUCCESS with code 10001 and anything else to TXN_FAILURE
                    // with 10008, the same pairs the web flow sends.
                    finish(paid ? "TXN_SUCCESS" : "TXN_FAILURE", paid ? "10001" : "10008");
                }
            });
        } catch (JSONException e) {
            // A missing key or bad JSON ends here before the launch and before pending is set, so
            // nothing is replied to Unity.
            e.printStackTrace();
            Log.e(tag, "AndroidPay.pay,error: " + e.getMessage());
        }
    }

    private static boolean isPaid(ActivityResultHelper.ActivityResult result) {
        try {
            // Any exception, such as null data, a missing response extra or unparsable JSON, makes
            // this false, so the payment counts as failed.
            return result.resultCode == Activity.RESULT_OK && "TXN_SUCCESS".equals(
                    new JSONObject(result.data.getStringExtra("response")).getString("STATUS"));
        } catch (Exception e) {
            return false;
        }
    }

    private void finish(String status, String resCode) {
        pending = false;
        JSONObject returnData = new JSONObject();
        try {
            returnData.put("status", status);
            returnData.put("resCode", resCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.callUnityFunc(PaytmHelper.callbackFunc, returnData.toString());
    }

    /**
     * While the app is open with an order, closes it and replies TXN_FAILURE / 10008.
     */
    public void cancel(String jsonInfo,String callbackFunc) {
        if (pending) {
            // Closes the activity launched under request code 21010. finish runs right after it
            // and clears pending, so any later result callback for that launch stays silent.
            MainActivity.activity.finishActivity(21010);
            finish("TXN_FAILURE", "10008");
        }
    }

}
