/*
 * scheduleOnce hands out the next id and posts a wrapper that drops its own map entry before
 * running the callback; cancel uses the map to find that wrapper and pull it from the handler
 * queue.
 */
package com.belvavia.phoenix.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one-shot callbacks on the main looper after a delay. Ids start at 1, so 0 never names a
 * task and cancel(0) does nothing.
 */
public class CallbackScheduler {
    static CallbackScheduler instance;

    public static CallbackScheduler getInstance() {
        if (instance == null) {
            instance = new CallbackScheduler();
        }
        return instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> tasks = new HashMap<>();
    private int lastId = 0;

    public synchronized int scheduleOnce(long delayMs, Runnable callback) {
        final int id = ++lastId;
        Runnable task = () -> {
            // Removing first means a cancel of this id made during or after the callback finds
            // nothing and does nothing.
            synchronized (this) {
                tasks.remove(id);
            }
            callback.run();
        };
        tasks.put(id, task);
        handler.postDelayed(task, delayMs);
        return id;
    }

    public synchronized void cancel(int id) {
        Runnable task = tasks.remove(id);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
