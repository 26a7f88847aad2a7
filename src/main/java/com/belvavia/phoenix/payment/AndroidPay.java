package com.belvavia.phoenix.payment;

public class AndroidPay {
    private final String platformName = "PaytmAndroid";

    public AndroidPay() {
    }

    public void pay(String jsonInfo) {
    }

    public void cancel(String jsonInfo,String callbackUrl) {
    }

}
