/*
 * Runnable that shows a toast with a fixed message and duration, so it can be posted to the UI
 * thread; the duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.belvavia.phoenix;

import android.app.Activity;
import android.widget.Toast;

final class ToastTask implements Runnable {
    final Activity activity;
    final String message;
    final int duration;

    ToastTask(Activity activity, String message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
}
