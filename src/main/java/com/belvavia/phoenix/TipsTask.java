/*
 * UI-thread task that shows a tips dialog from data and passes a UnityCallTask to it as the
 * action, which sends an empty message to callbackFunc.
 */
package com.belvavia.phoenix;

class TipsTask implements Runnable {
    final MainActivity activity;
    final String data;
    final String callbackFunc;

    TipsTask(MainActivity activity, String data, String callbackFunc) {
        this.activity = activity;
        this.data = data;
        this.callbackFunc = callbackFunc;
    }

    @Override
    public void run() {
        AppUtils.showTips(this.activity, this.data, new UnityCallTask(this));
    }
}
