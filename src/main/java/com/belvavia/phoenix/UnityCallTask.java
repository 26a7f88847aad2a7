package com.belvavia.phoenix;

/**
 * Run by the tips dialog. It notifies the task's Unity callback with an empty message.
 */
class UnityCallTask implements Runnable {
    final TipsTask t;

    UnityCallTask(TipsTask task) { this.t = task; }

    @Override
    public void run() {
        MainActivity.callUnityFunc(this.t.callbackFunc, "");
    }
}
