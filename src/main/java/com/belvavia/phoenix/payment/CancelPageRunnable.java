package com.belvavia.phoenix.payment;

/**
 * Takes the payment page down on the UI thread.
 */
class CancelPageRunnable implements Runnable {

    PaytmWeb owner;
    PaytmWeb webPay;

    CancelPageRunnable(PaytmWeb owner, PaytmWeb webPay) {
        this.owner = owner;
        this.webPay = webPay;
    }

    @Override
    public void run() {
        if (webPay.webViewClient != null) {
            webPay.webViewClient.release();
            webPay.webViewClient = null;
        }
    }
}
