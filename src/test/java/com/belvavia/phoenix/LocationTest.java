/*
 * Robolectric checks of the "GoogleLoc" call, sent through HostExample against a shadowed
 * LocationManager, with each answer read back from the last UnityPlayer message. setUp builds the
 * state in which a request can succeed: the helper is reset, the activity launched, messages
 * cleared, the gms package installed, both location permissions granted and GPS enabled. Each
 * check then removes one of these pieces, or delivers or withholds a location, and asserts the
 * reply code and how many replies arrive. The simulated location, the timeout and the permission
 * answer are driven by hand, through the main looper or onRequestPermissionsResult.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/** Job 14, GoogleLoc: a fix, the timeout, codes 3, 11 and 12, and one reply only. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    static final String FINE = "android.permission.ACCESS_FINE_LOCATION", COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    MainActivity a;
    ShadowLocationManager lm;

    @Before
    public void setUp() throws Exception {
        // The helper is a static field, so it is cleared before launch to keep a helper from an
        // earlier check from carrying over.
        ActivityResultHelper.instance = null;
        a = HostExample.launch();
        // Cleared after launch, so that anything sent while launching is not counted as a location
        // reply.
        UnityPlayer.messages.clear();
        lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // The gms package is present by default; errorCodes deletes it to reach code 3.
        shadowOf(a.getPackageManager()).installPackage(gms);
        shadowOf(a.getApplication()).grantPermissions(FINE, COARSE);
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Returns "none" when nothing has been sent yet, because a reply only comes once a location
     * arrives or the timeout runs out.
     */
    String locate() throws Exception {
        HostExample.call(a, "GoogleLoc", "{\"timeout\":5}", "loc");
        return reply();
    }

    String reply() throws Exception {
        if (UnityPlayer.messages.isEmpty()) return "none";
        // Element 2 of a message is its payload; the payload's "msg" string is parsed as JSON a
        // second time, and that inner object is returned in JSONObject's own serialized form.
        JSONObject o = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        return new JSONObject(o.getString("msg")).toString();
    }

    static Location at(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    void fix(Location l) {
        lm.simulateLocation(l);
        // Idling the main looper runs the posted listener callbacks, so the reply exists before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFixIsSentOnceAndEverythingIsReleased() throws Exception {
        // Nothing is sent before a location is delivered.
        assertEquals("none", locate());
        fix(at(LocationManager.GPS_PROVIDER, 31.5, 121.25));
        assertEquals("{\"code\":0,\"msg\":\"[{\\\"lat\\\":31.5,\\\"lon\\\":121.25,\\\"msg\\\":\\\"Gps\\\"}]\"}", reply());
        // The first location removes every update listener.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
        fix(at(LocationManager.GPS_PROVIDER, 1, 2));
        // A second location plus 10 seconds, well past the 5-second timeout, still leaves exactly
        // one message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void timeoutSendsLastKnownOrCode12() throws Exception {
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        locate();
        // Idling for 5 seconds matches the timeout in locate's request; with only a network
        // last-known location, the reply is code 0 with lat 1.5, lon 2.5 and msg "Timeout".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("{\"code\":0,\"msg\":\"[{\\\"lat\\\":1.5,\\\"lon\\\":2.5,\\\"msg\\\":\\\"Timeout\\\"}]\"}", reply());
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        locate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With no last-known location, the timeout yields code 12 instead.
        assertEquals("{\"code\":12,\"msg\":\"location == null\"}", reply());
        // Two requests give exactly two messages.
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void errorCodes() throws Exception {
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers disabled, code 12 comes back at once, without waiting for the
        // timeout.
        assertTrue(locate().startsWith("{\"code\":12,"));
        shadowOf(a.getApplication()).denyPermissions(FINE, COARSE);
        locate();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // With the permissions denied, the call asks for them under request code 31004.
        assertEquals(31004, r.requestCode);
        // Answering -1 for both permissions means denied, and the reply is code 11.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        assertTrue(reply().startsWith("{\"code\":11,"));
        shadowOf(a.getPackageManager()).deletePackage("com.google.android.gms");
        // Once the gms package is deleted, the reply is code 3, sent straight away.
        assertTrue(locate().startsWith("{\"code\":3,"));
    }
}
