/*
 * Runs the web payment. startPayment turns the order JSON into an HTML page whose form posts the
 * order fields and checksum to transaction_url, and showPage hands that page to LoadPageRunnable
 * on the UI thread. From then on PaytmWebViewClient watches navigation and calls finish with the
 * result JSON, which replies to Unity and releases the client. cancel sends its own TXN_FAILURE
 * reply, and only while a client is set.
 */
package com.belvavia.phoenix.payment;

import android.text.TextUtils;
import android.util.Log;

import com.belvavia.phoenix.MainActivity;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmWeb {
    
    private final String tag = "PaytmWeb";

    /**
     * Set on the UI thread by LoadPageRunnable and cleared by finish; a non-null value means a
     * payment page is up.
     */
    PaytmWebViewClient webViewClient = null;

    public PaytmWeb() {
    }

    private  void  showPage( final String html,final String callbackUrl){
       // Views have to be created on the UI thread, so the page build is posted there; this same
       // PaytmWeb is passed for both constructor arguments.
       MainActivity.activity.runOnUiThread(new LoadPageRunnable(this,html,this,callbackUrl));
    }

    /**
     * 将支付结果回传给Unity
     */
    public void finish(final  String status){
        //回调到unity
        MainActivity.callUnityFunc(PaytmHelper.callbackFunc, status);

        if(webViewClient != null) {
            // release drops the client's reference back to this object, so later navigation in
            // that page cannot call finish a second time.
            this.webViewClient.release();
            this.webViewClient = null;
        }
    }

    /**
     * 撤销支付 .
     */
    public void cancel(String jsonInfo)
    {
        Log.d(tag, "------ 撤销支付 ");

        if(this.webViewClient != null){

            JSONObject returnData = null;
            try {
                returnData = new JSONObject();
                returnData.put("status", "TXN_FAILURE");
                // The same failure pair PaytmWebViewClient sends for a cancelled transaction.
                returnData.put("resCode", "10008");
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(tag, "撤销购买: " + ex.getMessage()) ;
            }

            // 回调结果
            MainActivity.callUnityFunc(PaytmHelper.callbackFunc, returnData.toString());

            MainActivity.activity.runOnUiThread(new CancelPageRunnable(this, this));
        }
    }

    /**
     * start payment
     * @param jsonInfo  (mid、website、industry_type_id、channel_id、transaction_url、pay_environment、cust_id、txn_amount、order_id、callback_url、checkSumHash、refresh_tips)
     */
    public void startPayment(String jsonInfo){

        // 解析json字符串
        try {
            JSONObject jsonObj = new JSONObject(jsonInfo);

            // 获取支付参数
            String mid = jsonObj.getString("mid");
            // getString throws for any missing key, so every field read here is required; the
            // catch below then only logs, and no page is shown.
            String website = jsonObj.getString("website");
            String industryTypeId = jsonObj.getString("industry_type_id");
            String channelId = jsonObj.getString("channel_id");
            String orderId = jsonObj.getString("order_id");
            String custId = jsonObj.getString("cust_id");
            String txnAmount = jsonObj.getString("txn_amount");
            String callbackUrl = jsonObj.getString("callback_url");
            String checkSumHash = jsonObj.getString("checkSumHash");
            String transactionUrl = jsonObj.getString("transaction_url");
            String payEnvironment = jsonObj.getString("pay_environment");
            String refreshTips = jsonObj.getString("refresh_tips");

            // TreeMap keeps keys sorted, so the inputs are written as CALLBACK_URL, CHANNEL_ID,
            // CUST_ID, INDUSTRY_TYPE_ID, MID, ORDER_ID, TXN_AMOUNT, WEBSITE.
            Map<String, String> paramMap = new TreeMap<>(); //将请求参数放在这个map里面

            paramMap.put("MID" , mid);
            paramMap.put("WEBSITE" , website);
            paramMap.put("INDUSTRY_TYPE_ID" , industryTypeId);
            paramMap.put("CHANNEL_ID" , channelId);

            paramMap.put("ORDER_ID" , orderId);
            paramMap.put("CUST_ID" , custId);
            paramMap.put("TXN_AMOUNT" , txnAmount);
            paramMap.put("CALLBACK_URL" ,callbackUrl);

            // 创建表单Form
            StringBuilder outputHtml = new StringBuilder();
            outputHtml.append("<html>");
            outputHtml.append("<head>");
            outputHtml.append("<title>Merchant Checkout Page</title>");
            outputHtml.append("</head>");
            outputHtml.append("<body>");
            outputHtml.append("<center><h1>"+refreshTips+"</h1></center>");
            // 属性值做html转义，提交时由浏览器还原
            outputHtml.append("<form method='post' action='" + TextUtils.htmlEncode(transactionUrl) + "' name='paytm_form'>");

            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // Values are escaped so a quote cannot end the single-quoted attribute; for
                // example, O'Neil becomes O&#39;Neil.
                outputHtml.append("<input type='hidden' name='" + entry.getKey() + "' value='" + TextUtils.htmlEncode(entry.getValue()) + "'>");
            }
            // Appended after the loop, so CHECKSUMHASH is always the last field, outside the
            // sorted order.
            outputHtml.append("<input type='hidden' name='CHECKSUMHASH' value='" + TextUtils.htmlEncode(checkSumHash) + "'>");
            outputHtml.append("</form>");

            outputHtml.append("<script type='text/javascript'>");
            // Submits as soon as the page loads, so the user never has to press anything.
            outputHtml.append("document.paytm_form.submit();");
            outputHtml.append("</script>");

            outputHtml.append("</body>");
            outputHtml.append("</html>");

            // start
            this.showPage(outputHtml.toString(),callbackUrl);

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(tag, "PaytmHelper.purchase,error: " + e.getMessage()) ;
        }

    }


}
