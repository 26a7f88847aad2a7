/*
 * Checks the first-launch report sent to a local HTTP server, its retries, how the config is read,
 * the push token file and how push messages are forwarded. serve() starts a JDK HttpServer whose
 * /report handler stores each request body and answers a fixed status. reports() counts only
 * bodies holding this test's device id, because other runs may post to the same port. setUp clears
 * LaunchReporter.instance and sets ANDROID_ID before any launch, and tearDown stops the server.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.belvavia.phoenix.firebase.FirebaseHelper;
import com.belvavia.phoenix.firebase.MessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch: the first-launch report (to a server at PackCfg.json's 127.0.0.1:8765), the push token and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    HttpServer server;
    /**
     * The handler adds bodies on the server's thread while the test reads them, so the list has to
     * tolerate concurrent access.
     */
    final List<String> bodies = new CopyOnWriteArrayList<>();
    MainActivity activity;

    /** A report server answering status; other runs on this machine may post to 8765 too. */
    int serve(int port, int status) throws Exception {
        // Port 0 picks a free port, which is returned for the caller to build its URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/report", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    @Before
    public void setUp() throws Exception {
        // The reporter instance is static; clearing it lets each test's launch report again.
        LaunchReporter.instance = null;
        // This device id is what marks this test's reports in the body.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-test");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    void launch() throws Exception {
        activity = HostExample.launch();
        UnityPlayer.messages.clear();
    }

    File file(String name) {
        return new File(activity.getFilesDir(), name);
    }

    long reports() {
        return bodies.stream().filter(b -> b.contains("launch-test")).count();
    }

    @Test
    public void reportIsSentOnceAndSkippedOnceReportTxtExists() throws Exception {
        serve(8765, 200);
        launch();
        // HttpHelper answers on its own thread: wait for the marker file.
        for (int i = 0; i < 100 && !file("Report.txt").exists(); i++) Thread.sleep(50);
        assertEquals(1, reports());
        // Plat, Os and Appid come from the config, with the device id added.
        assertEquals("{\"Plat\":1,\"Os\":1,\"Appid\":1,\"Deviceid\":\"launch-test\"}", bodies.get(0));
        launch();
        // Report.txt now exists, so the second launch sends nothing; the sleep gives any stray
        // post time to arrive.
        Thread.sleep(300);
        assertEquals(1, reports());
    }

    @Test
    public void failedReportIsRetriedThreeTimesThenDropped() throws Exception {
        // Every post answers 500; the report is called directly with the free port's URL.
        int port = serve(0, 500);
        new LaunchReporter().report("http://127.0.0.1:" + port + "/report", "{\"Deviceid\":\"launch-test\"}");
        for (int i = 0; i < 100 && reports() < 4; i++) Thread.sleep(50);
        Thread.sleep(500);
        // Four posts, the first try and three retries; the extra wait makes sure no fifth one
        // follows.
        assertEquals(4, reports());
    }

    @Test
    public void missingReportUrlOrNonIntPlatSkipsTheReport() throws Exception {
        launch();
        LaunchReporter reporter = new LaunchReporter();
        // With no report URL in the config, the result is an empty string.
        assertEquals("", reporter.getReportUrl(new JSONObject("{\"Plat\":1}")));
        // A Plat that is not an int gives an empty body.
        assertEquals("", reporter.buildReportBody(new JSONObject("{\"Plat\":\"pc\",\"Os\":1,\"Appid\":1}")));
    }

    @Test
    public void tipsAlertWithoutPlayServicesElseTokenKept() throws Exception {
        launch();
        // With no Play services package installed, launch shows the Tips alert and writes no token
        // file.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tips", shadowOf(alert).getTitle().toString());
        assertFalse(file("firebaseId.txt").exists());

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        // Once the package is installed, a token request writes a non-empty token to
        // firebaseId.txt.
        FirebaseHelper.getInstance().requestToken();
        String token = new String(Files.readAllBytes(file("firebaseId.txt").toPath()), "UTF-8");
        assertFalse(token.isEmpty());

        Robolectric.buildService(MessagingService.class).create().get().b("new-token");
        // A new token handed to the service replaces the file's contents exactly.
        assertEquals("new-token", new String(Files.readAllBytes(file("firebaseId.txt").toPath()), "UTF-8"));
    }

    @Test
    public void messageWithNotificationGoesToPersistChannelAsFirebasePush() throws Exception {
        launch();
        HostExample.call(activity, "SetPersistCallArgs", "Keeper", "OnPersist");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", null, Collections.singletonMap("k", "v")));
        // A message with data but no notification forwards nothing.
        assertTrue(UnityPlayer.messages.isEmpty());

        service.onMessageReceived(new RemoteMessage("sender",
                new RemoteMessage.Notification("Hi", "Body", "img.png"), Collections.singletonMap("k", "v")));
        // A message with a notification goes to the target set by SetPersistCallArgs under
        // FirebasePush, with title, body, image and data packed as a JSON string.
        assertArrayEquals(new String[] {"Keeper", "OnPersist", "{\"func\":\"FirebasePush\",\"msg\":"
                + JSONObject.quote("{\"title\":\"Hi\",\"body\":\"Body\",\"imageURL\":\"img.png\",\"data\":{\"k\":\"v\"}}") + "}"},
                UnityPlayer.messages.get(0));
        assertEquals(1, UnityPlayer.messages.size());
    }
}
