/*
 * Relays connectivity-change broadcasts: for the CONNECTIVITY_CHANGE action it reads the current
 * type from SignalMonitor and hands it to the listener, and it ignores any other action.
 */
package com.belvavia.phoenix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvavia.phoenix.signal.SignalMonitor;

public class NetBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = "NetBroadcastReceiver";
    /**
     * Set at construction to the NetworkHelper singleton, so every receiver instance reports to
     * the same object; because the field is public it can be set to null, which the check below
     * guards against.
     */
    public ConnectivityListener listener = NetworkHelper.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "NetBroadcastReceiver changed");
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            int type = SignalMonitor.getInstance().getNetworkType();
            if (listener != null) {
                listener.onNetworkChanged(type);
            }
        }
    }

    public interface ConnectivityListener {
        public void onNetworkChanged(int type);
    }
}
