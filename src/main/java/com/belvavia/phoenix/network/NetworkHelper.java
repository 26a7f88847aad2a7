/*
 * Tracks the current network type and sends each change to a named callback through MainActivity
 * as a JSON string. startListening stores the callback, registers one NetBroadcastReceiver on API
 * 24 and above, and calls refresh. Each broadcast or refresh feeds onNetworkChanged, which
 * notifies only when the type differs from the stored one. stopListening unregisters the receiver
 * and clears the callback, and all of this state lives in the one lazily created instance.
 */
package com.belvavia.phoenix.network;

import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.belvavia.phoenix.MainActivity;
import com.belvavia.phoenix.signal.SignalMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper implements NetBroadcastReceiver.ConnectivityListener {

    private final String tag = "NetworkHelper";

    private String callbackName;

    // 网络变化广播接收器
    NetBroadcastReceiver receiver;


    /**
     * Last seen type, starting at 0, which getTypeName and isOnline treat as "None" and offline,
     * so a first reading of 0 sends nothing.
     */
    private int netType;

    private static NetworkHelper instance;

    public static NetworkHelper getInstance() {
        if (instance == null)
            instance = new NetworkHelper();
        return instance;
    }

    public void refresh() {
        int type = SignalMonitor.getInstance().getNetworkType();
        onNetworkChanged(type);
    }

    @Override
    public void onNetworkChanged(int netType) {
        Log.d("NetworkHelper", "onChangeListener: " + netType);
        // Repeated values are dropped: if refresh reads 1 twice, only the first call (0 to 1)
        // sends {"net_connect":true,"type":"Wifi"}.
        if (this.netType != netType) {
            Log.w("NetworkHelper", String.format("network change from %d to %d", this.netType, netType));
            this.netType = netType;
            // The stored type changes even with no callback set, so a later startListening whose
            // refresh reads the same type sends nothing.
            if (callbackName != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("net_connect", isOnline());
                    json.put("type", getTypeName());
                    MainActivity.callUnityPerFunc(callbackName, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("NetworkHelper", "onChangeListener Json 数据构建失败：" + e.toString());
                }
            }
        }
    }

    /***
     * 开启网络类型变化监听
     */
    public void startListening(String callback) {
        Log.d("NetworkHelper", "StartNetChangeListener");
        callbackName = callback;
        // The receiver is registered once, and only on API 24 and above. Older versions get only
        // the refresh below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");   // 网络变化广播字符串
            receiver = new NetBroadcastReceiver();
            MainActivity.activity.registerReceiver(receiver, filter);
        }
        // Reads the type at once, so the callback can learn of a change without waiting for a
        // broadcast.
        refresh();
    }

    /***
     * 停止监听网络类型变化
     */
    public void stopListening() {
        Log.d("NetworkHelper", "StopNetChangeListener");
        // receiver is cleared only after a successful unregister; if unregistering throws, the
        // reference stays and startListening will not register another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && receiver != null) {
            try {
                MainActivity.activity.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.callbackName =null;
    }

    /***
     * 获取当前网络类型名字
     */
    public String getTypeName() {
        // Only 1 and 2 have names; every other value, 0 included, gives "None".
        if (netType == 2) {
            return "Mobile";
        } else if (netType == 1) {
            return "Wifi";
        } else {
            return "None";
        }
    }

    /***
     * 获取当前网络是否在线
     */
    public boolean isOnline() {
        if (netType == 2) {
            return true;
        } else if (netType == 1) {
            return true;
        } else {
            return false;
        }
    }
}
