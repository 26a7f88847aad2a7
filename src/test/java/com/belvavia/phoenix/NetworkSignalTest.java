/*
 * Checks the network watch (NetCheckStart/NetCheckStop) and the signal reading (SigalStart,
 * SigalStop, SigalCheck) against shadowed ConnectivityManager, TelephonyManager and WifiManager.
 * setUp clears NetworkHelper's private static instance through reflection, launches the activity,
 * sets both reply channels and clears messages. Network changes are announced by setting the
 * active network, sending CONNECTIVITY_ACTION and idling the main looper. Signal readings are
 * pushed through the telephony shadow, while Wi-Fi levels come from the real WifiManager rule
 * installed by ShadowWifiLevel.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.belvavia.phoenix.network.NetworkHelper;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Network watch (NetCheckStart/Stop) and signal (SigalStart/Stop/Check). */
@RunWith(RobolectricTestRunner.class)
public class NetworkSignalTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Without this reset, a helper and its watch from an earlier check would still be
        // registered.
        Field helper = NetworkHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        activity = HostExample.launch();
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "SetPersistCallArgs", "Keeper", "OnPersist");
        UnityPlayer.messages.clear();
    }

    void network(int type) {
        // A negative type sets the active network to null, which is how "no connection" is
        // simulated.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    void changeNetwork(int type) {
        network(type);
        // The broadcast, followed by idling, makes the registered receiver run before the next
        // assertion.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String persisted(String type) {
        // Builds the expected persisted payload; net_connect is false only for "None", so
        // persisted("Wifi") gives ...{"net_connect":true,"type":"Wifi"}.
        return "{\"func\":\"Net\",\"msg\":\"{\\\"net_connect\\\":" + !type.equals("None") + ",\\\"type\\\":\\\"" + type + "\\\"}\"}";
    }

    @Test
    public void netCheckReportsEachNewTypeUntilStopped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        HostExample.call(activity, "NetCheckStart", "", "Net");
        // The states go Wi-Fi, Wi-Fi, then mobile, and only two reports arrive, so a repeat of the
        // same type adds none.
        changeNetwork(ConnectivityManager.TYPE_WIFI);
        changeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, UnityPlayer.messages.size());
        // Reports go out on the persist channel set in setUp.
        assertArrayEquals(new String[] {"Keeper", "OnPersist", persisted("Wifi")}, UnityPlayer.messages.get(0));
        assertEquals(persisted("Mobile"), UnityPlayer.messages.get(1)[2]);

        HostExample.call(activity, "NetCheckStop", "", "Net");
        changeNetwork(-1);
        // After NetCheckStop, dropping the connection adds no report.
        assertEquals(2, UnityPlayer.messages.size());
    }

    void signal(int rsrp) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build());
        // The idle delivers the new LTE reading to the app's signal listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void wifiRssi(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        // The connection info is set on the application context's WifiManager, the one whose
        // shadow is configured here.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    void assertSigalCheck(int type, int level) throws Exception {
        // The expected payload is {"type":t,"level":l}, carried as a string inside msg.
        HostExample.call(activity, "SigalCheck", "", "Sig");
        assertEquals("{\"func\":\"Sig\",\"msg\":\"{\\\"type\\\":" + type + ",\\\"level\\\":" + level + "}\"}",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
    }

    /** WifiManager's own RSSI-to-level rule in place of Robolectric's fixed level. */
    @Implements(WifiManager.class)
    public static class ShadowWifiLevel extends ShadowWifiManager {
        @Implementation
        protected static int calculateSignalLevel(int rssi, int numLevels) {
            // Calls the framework's real calculateSignalLevel instead of Robolectric's shadow, so
            // RSSI values map to distinct levels.
            return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel", ClassParameter.from(int.class, rssi), ClassParameter.from(int.class, numLevels));
        }
    }

    @Test
    @Config(shadows = ShadowWifiLevel.class)
    public void sigalCheckRepliesTheNetworkInUseAndItsLevelWhileWatched() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        signal(-110);
        // A mobile network with RSRP -110 gives type 2, level 1.
        assertSigalCheck(2, 1);

        // On Wi-Fi the type switches without a phone reading, and the level is the Wi-Fi's.
        network(ConnectivityManager.TYPE_WIFI);
        wifiRssi(-45);
        // Wi-Fi at RSSI -45 gives type 1, level 4.
        assertSigalCheck(1, 4);
        wifiRssi(-88);
        signal(-80);
        // Wi-Fi at RSSI -88 gives level 1, and a mobile reading of -80 arriving meanwhile does not
        // replace the Wi-Fi result.
        assertSigalCheck(1, 1);

        HostExample.call(activity, "SigalStop", "", "");
        network(ConnectivityManager.TYPE_MOBILE);
        signal(-110);
        // After SigalStop, switching to mobile with a new reading still answers the last values, 1
        // and 1.
        assertSigalCheck(1, 1);

        HostExample.call(activity, "SigalStart", "", "");
        signal(-110);
        // After SigalStart, the next reading is taken up again, back to type 2.
        assertSigalCheck(2, 1);
    }
}
