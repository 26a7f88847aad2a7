/*
 * Sends an empty message to the callback function held by the TipsTask that created it.
 */
package com.belvavia.phoenix;

class UnityCallTask implements Runnable {
    final TipsTask task;

    UnityCallTask(TipsTask task) { this.task = task; }

    @Override
    public void run() {
        MainActivity.callUnityFunc(this.task.callbackFunc, "");
    }
}
