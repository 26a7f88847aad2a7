package com.belvavia.phoenix;

/**
 * Like TipsTask, but the value from the dialog is sent back as text; for example, 1 becomes "1".
 */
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
        // The fields are copied to locals so the lambda captures only these values, not the task.
        final MainActivity act = activity;
        final String data = this.data;
        final String callbackFunc = this.callbackFunc;
        AppUtils.showTipsWithValue(act, data, value -> {
            MainActivity.callUnityFunc(callbackFunc, value + "");
        });
    }
}
