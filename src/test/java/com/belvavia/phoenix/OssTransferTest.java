/*
 * Runs UploadImage and DownloadImage against a local StandInServer that stands for both the object
 * store and the signing URL. The server starts once per class on a free port, and every request
 * JSON points its endpoint and signUrl at it. setUp clears AliyunOssHelper's static instance
 * through reflection, so the client is built again for this server. Replies arrive on another
 * thread, so reply polls the message list until a payload with the wanted func turns up.
 */
package com.belvavia.phoenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvavia.phoenix.files.AliyunOssHelper;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;

import local.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UploadImage / DownloadImage against the stand-in object store and signing URL. */
@RunWith(RobolectricTestRunner.class)
public class OssTransferTest {
    static StandInServer server;
    static String base;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0);
        // Port 0 lets the server pick a free port; start returns that port, and the base URL is
        // built from it.
        base = "http://127.0.0.1:" + server.start();
    }

    @Before
    public void setUp() throws Exception {
        activity = HostExample.launch();
        UnityPlayer.messages.clear();
        // The helper builds its client once; drop it so this test's server is the one used.
        Field instance = AliyunOssHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    String request(String path, String object) {
        // Bucket "pics" plus object names the stored key /pics/<object> on the server.
        return "{\"imgPath\":\"" + path + "\",\"bucket\":\"pics\",\"object\":\"" + object + "\",\"endpoint\":\""
                + base + "\",\"signUrl\":\"" + base + "/sign\",\"token\":\"t\",\"uid\":\"7\"}";
    }

    /** Waits for the reply to func, which comes on the SDK's own thread. */
    JSONObject reply(String func) throws Exception {
        // Up to 400 polls, 50 ms apart, gives about 20 seconds before failing.
        for (int i = 0; i < 400; i++) {
            // Reads the list under the UnityPlayer class lock while replies may be added from
            // another thread.
            synchronized (UnityPlayer.class) {
                for (String[] m : UnityPlayer.messages) {
                    JSONObject o = new JSONObject(m[2]);
                    // Returns the first matching message, which is why messages are cleared before
                    // a second call with the same func.
                    if (o.getString("func").equals(func)) return new JSONObject(o.getString("msg"));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no reply to " + func);
    }

    @Test
    public void uploadThenDownloadRoundTrip() throws Exception {
        File png = new File(activity.getFilesDir(), "up.png");
        byte[] bytes = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
        Files.write(png.toPath(), bytes);
        HostExample.call(activity, "UploadImage", request(png.getPath(), "a/up.png"), "up");
        // The upload reply echoes the object name and the local path alongside succ.
        JSONObject up = reply("up");
        assertTrue(up.getBoolean("succ"));
        assertEquals("a/up.png", up.getString("object"));
        assertEquals(png.getPath(), up.getString("image_path"));
        // The server must hold exactly the bytes of the local file under /pics/a/up.png.
        assertArrayEquals(bytes, server.objects.get("/pics/a/up.png"));

        File down = new File(activity.getFilesDir(), "down.png");
        HostExample.call(activity, "DownloadImage", request(down.getPath(), "a/up.png"), "down");
        assertTrue(reply("down").getBoolean("succ"));
        assertTrue(down.length() > 0);
        // A local path that can't be written: the download succeeds, the save fails.
        UnityPlayer.messages.clear();
        // The target lies under down.png, which is a file, so the path cannot be created.
        HostExample.call(activity, "DownloadImage", request(new File(down, "x.png").getPath(), "a/up.png"), "down");
        assertEquals(false, reply("down").getBoolean("succ"));
    }

    @Test
    public void missingKeyFileOrObjectFail() throws Exception {
        HostExample.call(activity, "UploadImage", "{\"imgPath\":\"/x.png\"}", "up");
        HostExample.call(activity, "UploadImage", request("/no/such.png", "b.png"), "up");
        // Of the two failing uploads, only one message is present at this point.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(false, reply("up").getBoolean("succ"));

        File down = new File(activity.getFilesDir(), "none.png");
        HostExample.call(activity, "DownloadImage", request(down.getPath(), "none.png"), "down");
        assertEquals(false, reply("down").getBoolean("succ"));
        // A missing object fails and leaves no local file behind.
        assertFalse(down.exists());
    }
}
