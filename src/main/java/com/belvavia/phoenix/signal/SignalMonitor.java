package com.belvavia.phoenix.signal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.belvavia.phoenix.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance that watches the phone's signal strength while running and keeps the latest
 * reading: the network type in use (0 none, 1 Wi-Fi, 2 mobile) and the signal level (0-4, -1 before
 * any reading): the Wi-Fi connection's on Wi-Fi, else the latest phone reading.
 */
public class SignalMonitor {

    static SignalMonitor instance;

    private final String tag = "--- SignalMonitor";

    // Made on the first getInstance (AppStarter, in onCreate), so its callbacks run on the main
    // looper.
    private final PhoneStateListener listener = new SignalListener();

    private boolean running = false;
    private int netType = 0;
    private int level = -1;
    private int phoneLevel = -1;

    public static SignalMonitor getInstance() {
        if (instance == null) {
            instance = new SignalMonitor();
        }
        return instance;
    }

    public void resume() {
        running = true;
        telephony().listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void pause() {
        running = false;
        telephony().listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Replies the latest reading as {"type":1,"level":3}.
     */
    public void notifyUnity(String callbackFunc) {
        if (running) read();
        try {
            JSONObject json = new JSONObject();
            json.put("type", netType);
            json.put("level", level);
            MainActivity.callUnityFunc(callbackFunc, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The active network: 1 for Wi-Fi, 2 for mobile, 0 for none or any other kind.
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        return 0;
    }

    private void read() {
        netType = getNetworkType();
        WifiManager wifi = (WifiManager) MainActivity.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        level = netType == 1 ? WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5) : phoneLevel;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) MainActivity.activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private class SignalListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (!running) return;
            phoneLevel = signalStrength.getLevel();
            read();
            Log.d(tag, String.format("--- type:%d, level:%d", netType, level));
        }
    }
}
