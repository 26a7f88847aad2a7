package com.belvavia.phoenix;

import com.belvavia.phoenix.signal.SignalMonitor;

/**
 * Starts, at the end of MainActivity.onCreate, the parts nothing else starts: the signal watch.
 */
public class AppStarter {
    public static void start() {
        SignalMonitor.getInstance().resume();
    }
}
