/*
 * Drives the activity's Unity-facing methods for toast, clipboard, permissions, settings screens,
 * links, notifications, dialogs, ending or restarting the process and installing an APK, each
 * through HostExample.call. Each one is then checked on the JSON reply in UnityPlayer.messages and
 * on Robolectric's shadows. setUp launches a new activity and empties the message list, so reply()
 * only sees this test's replies, shown as "callback:msg". Screens started for a result are
 * answered with answer(), and permission prompts with answerPermissions; both feed the result back
 * to the activity before the reply is read.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-12 (toast to APK install), run as the game runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsJobsTest {
    static final String CAMERA = "android.permission.CAMERA", FINE = "android.permission.ACCESS_FINE_LOCATION";
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        // ActivityResultHelper.instance is static, so it outlives a test; clearing it before
        // launch means the new activity starts without the previous test's instance.
        ActivityResultHelper.instance = null;
        a = HostExample.launch();
        // Anything sent while launching is dropped, so the first reply a test reads is the one for
        // its own call.
        UnityPlayer.messages.clear();
    }

    /**
     * The callback name passed as cb comes back as the reply's "func", which reply() puts before
     * the colon.
     */
    void call(String method, String data, String cb) throws Exception {
        HostExample.call(a, method, data, cb);
    }

    /** The last reply, as "func:msg". */
    String reply() throws Exception {
        // Each entry is an array whose third element is the JSON reply; for example
        // {"func":"c","msg":"player 42"} gives "c:player 42". With no reply at all, get(-1)
        // throws.
        JSONObject o = new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
        return o.getString("func") + ":" + o.getString("msg");
    }

    /**
     * Takes a screen started for a result, sends resultCode back with no data and idles the main
     * looper so the listener's reply is posted; the intent is returned so its action or data can
     * be checked. 0 is RESULT_CANCELED and -1 is RESULT_OK.
     */
    Intent answer(int resultCode) {
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(i, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return i;
    }

    /**
     * Grants go in the same order as the requested permissions (0 granted, -1 denied) and are
     * delivered under the last request's own code.
     */
    void answerPermissions(int... grants) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, grants);
    }

    @Test
    public void toastAndClipboard() throws Exception {
        call("Toast", "hello", "t");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        call("GetClipboardContent", "", "c");
        // An empty clipboard answers an empty msg, hence just "c:".
        assertEquals("c:", reply());
        call("CopyText", "player 42", "c");
        call("GetClipboardContent", "", "c");
        assertEquals("c:player 42", reply());
    }

    @Test
    public void permissionsCheckedAndAskedOneRefused() throws Exception {
        // Only CAMERA is granted, so FINE checks false.
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        call("CheckPerm", CAMERA, "p");
        assertEquals("p:true", reply());
        call("CheckPerm", FINE, "p");
        assertEquals("p:false", reply());
        call("ReqPerms", CAMERA + "," + FINE, "r");
        // CAMERA granted and FINE refused; the reply echoes both arrays in request order.
        answerPermissions(0, -1);
        assertEquals("r:{\"permissions\":[\"" + CAMERA + "\",\"" + FINE + "\"],\"grantResults\":[0,-1]}", reply());
    }

    /** Also: each code reaches its own listener, an unknown code is ignored, a failed launch says false. */
    @Test
    public void settingsScreens() throws Exception {
        call("OpenLocSettions", "", "l");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, answer(0).getAction());
        // Two screens are now pending; answer takes the most recent first, so GotoAction's Wi-Fi
        // screen is answered before the app settings screen.
        call("AppSettings", "", "s");
        call("GotoAction", "android.settings.WIFI_SETTINGS", "g");
        assertEquals("android.settings.WIFI_SETTINGS", answer(-1).getAction());
        assertEquals("g:true", reply());
        int n = UnityPlayer.messages.size();
        // A request code with no registered listener must post nothing at all.
        a.onActivityResult(12345, 0, null);
        assertEquals(n, UnityPlayer.messages.size());
        // The app settings screen carries the app's package URI, and its reply is true even though
        // it was answered cancelled.
        assertEquals("package:com.belvavia.phoenix", answer(0).getDataString());
        assertEquals("s:true", reply());
        // With activity checking on, an intent that nothing resolves makes the start fail, and the
        // call answers false.
        shadowOf(a.getApplication()).checkActivities(true);
        call("GotoAction", "no.such.ACTION", "g");
        assertEquals("g:false", reply());
    }

    @Test
    public void linksAndStoreOrFalseWithoutApp() throws Exception {
        call("OpenUrl", "https://example.com/", "u");
        assertEquals("u:true", reply());
        // OpenUrl starts a plain activity, not one for a result, with the URL as its data.
        assertEquals("https://example.com/", shadowOf(a).getNextStartedActivity().getDataString());
        call("GoogleMarket", "com.x", "m");
        assertEquals("m:true", reply());
        // The store link is built as a market details URI with the package as its id.
        assertEquals("market://details?id=com.x", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a.getApplication()).checkActivities(true);
        call("OpenUrl", "https://example.com/", "u");
        assertEquals("u:false", reply());
        call("GoogleMarket", "com.x", "m");
        assertEquals("m:false", reply());
    }

    @Test
    public void notificationCheck() throws Exception {
        // Notifications are enabled by default here, so the first check is true.
        call("CheckNotificationOpen", "", "n");
        assertEquals("n:true", reply());
        shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        call("CheckNotificationOpen", "", "n");
        assertEquals("n:false", reply());
    }

    @Test
    public void dialogs() throws Exception {
        call("Tips01", "{\"title\":\"T\",\"message\":\"M\",\"buttonText\":\"Go\"}", "t1");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(d).getMessage());
        // The positive button of the Tips01 dialog answers an empty msg.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t1:", reply());
        call("Tips03", "{\"title\":\"T\",\"message\":\"Sure?\",\"buttonText\":\"Yes\"}", "t3");
        d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button of the Tips03 dialog answers false.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t3:false", reply());
    }

    @Test
    public void endAndRestart() throws Exception {
        for (String m : new String[]{"KillSelf", "destroyCat", "openCat", "fixCat"}) {
            // The kill record is cleared on each pass, so every method has to end the process on
            // its own; the method name labels a failed assertion.
            ShadowProcess.clearKilledProcesses();
            call(m, "", "k");
            assertTrue(m, ShadowProcess.wasKilled(Process.myPid()));
        }
        ShadowProcess.clearKilledProcesses();
        long now = System.currentTimeMillis();
        call("RestartApplication", "{\"time\":50}", "r");
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        // Asking for 50 still sets the restart alarm at least 200 ms after the call, and the
        // process is then ended.
        assertTrue(shadowOf(am).getNextScheduledAlarm().triggerAtTime >= now + 200);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Permission refused and unknown sources refused, then allowed in settings: the installer opens. */
    @Test
    public void installApk() throws Exception {
        File apk = new File(a.getFilesDir(), "game.apk");
        // An empty file is enough, because only its path is passed on.
        new FileOutputStream(apk).close();
        call("InstallApk", apk.getPath(), "i");
        // The refused permission leads to the unknown-sources screen; answered cancelled, it
        // replies with its request and result codes.
        answerPermissions(-1);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, answer(0).getAction());
        assertEquals("i:{\"reqCode\":21001,\"resCode\":0}", reply());
        shadowOf(a.getApplication()).grantPermissions("android.permission.REQUEST_INSTALL_PACKAGES");
        call("InstallApk", apk.getPath(), "i");
        // Turning the install switch on before the pending screen is answered makes its return go
        // on to the installer, which is answered OK next.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        answer(0);
        Intent installer = answer(-1);
        assertEquals("content://com.belvavia.phoenix.fileprovider/files/game.apk", installer.getDataString());
        // A new task would answer the installer's result at once, as cancelled.
        assertEquals(0, installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The final reply carries the installer's own request code and its OK result.
        assertEquals("i:{\"reqCode\":21006,\"resCode\":-1}", reply());
    }
}
