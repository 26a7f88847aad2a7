package com.belvavia.phoenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

/** Network watch (NetCheckStart/Stop) and signal (SigalStart/Stop/Check). */
@RunWith(RobolectricTestRunner.class)
public class NetworkSignalTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Field helper = NetworkHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        activity = HostExample.launch();
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "SetPersistCallArgs", "Keeper", "OnPersist");
        UnityPlayer.messages.clear();
    }

    void network(int type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    void changeNetwork(int type) {
        network(type);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String persisted(String type) {
        return "{\"func\":\"Net\",\"msg\":\"{\\\"net_connect\\\":" + !type.equals("None") + ",\\\"type\\\":\\\"" + type + "\\\"}\"}";
    }

    @Test
    public void netCheckReportsEachNewTypeUntilStopped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        HostExample.call(activity, "NetCheckStart", "", "Net");
        changeNetwork(ConnectivityManager.TYPE_WIFI);
        changeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, UnityPlayer.messages.size());
        assertArrayEquals(new String[] {"Keeper", "OnPersist", persisted("Wifi")}, UnityPlayer.messages.get(0));
        assertEquals(persisted("Mobile"), UnityPlayer.messages.get(1)[2]);

        HostExample.call(activity, "NetCheckStop", "", "Net");
        changeNetwork(-1);
        assertEquals(2, UnityPlayer.messages.size());
    }

    void signal(int rsrp) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String sigalCheck() throws Exception {
        HostExample.call(activity, "SigalCheck", "", "Sig");
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    @Test
    public void sigalCheckRepliesTheLatestReadingTakenWhileWatched() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        signal(-80);
        assertEquals("{\"func\":\"Sig\",\"msg\":\"{\\\"type\\\":1,\\\"level\\\":4}\"}", sigalCheck());

        HostExample.call(activity, "SigalStop", "", "");
        network(ConnectivityManager.TYPE_MOBILE);
        signal(-110);
        assertEquals("{\"func\":\"Sig\",\"msg\":\"{\\\"type\\\":1,\\\"level\\\":4}\"}", sigalCheck());

        HostExample.call(activity, "SigalStart", "", "");
        signal(-110);
        assertEquals("{\"func\":\"Sig\",\"msg\":\"{\\\"type\\\":2,\\\"level\\\":1}\"}", sigalCheck());
    }
}
