/*
 * UI-thread task that shows a value-returning tips dialog built from data and sends the value it
 * yields to callbackFunc as text through callUnityFunc.
 */
package com.belvavia.phoenix;

class TipsWithValueTask implements Runnable {
    final MainActivity activity;
    final String data;
    final String callbackFunc;

    TipsWithValueTask(MainActivity activity, String data, String callbackFunc) {
        this.activity = activity;
        this.data = data;
        this.callbackFunc = callbackFunc;
    }

    @Override
    public void run() {
        AppUtils.showTipsWithValue(activity, data, value -> {
            MainActivity.callUnityFunc(callbackFunc, value + "");
        });
    }
}
