/*
 * Drives the photo calls of MainActivity through Robolectric: gallery and camera, with and without
 * cropping, and the "Ext" variants that copy into the files directory. A fake media provider
 * serves one 600x400 PNG. handles registers the activities that intents may resolve to, and answer
 * plays the started activity by writing a picture into its EXTRA_OUTPUT and returning a result.
 * Bitmap sizes are given as hints because Robolectric's decoder yields blank bitmaps. Replies are
 * read from UnityPlayer messages; msg(i) returns the i-th message's "msg".
 */
package com.belvavia.phoenix.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.belvavia.phoenix.HostExample;
import com.belvavia.phoenix.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    /**
     * Static because the provider instance created by Robolectric reads it.
     */
    static File source;
    static final Uri PICKED = Uri.parse("content://media/external/images/media/1");
    MainActivity activity;

    /** The device's media store, holding one picture: source. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever its arguments, with _data set to
         * source's path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
            c.addRow(new Object[] {1, source.getPath()});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            // Any URI opens source read-only; the write methods below do nothing.
            return ParcelFileDescriptor.open(source, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        activity = HostExample.launch();
        // PhotoManager and PicTool keep their activity in fields that the launch does not refresh,
        // so they are set by hand.
        PhotoManager.activity = activity;
        PicTool.getInstance().activity = activity;
        // The authority "media" matches PICKED, so resolving that URI reaches Media.
        Robolectric.setupContentProvider(Media.class, "media");
        source = picture(600, 400, new File(activity.getCacheDir(), "src.png"));
        HostExample.call(activity, "SetCallArgs", "Game", "OnMsg");
        HostExample.call(activity, "SetPersistCallArgs", "Keep", "OnPersist");
        UnityPlayer.messages.clear();
    }

    static File picture(int w, int h, File f) throws IOException {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    void handles(String action, boolean image) throws Exception {
        ComponentName c = new ComponentName("app", action);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (image) f.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap gives a blank bitmap of the size hinted for the URI. */
    static void decodesAs(String name, int w, int h) {
        // The hint is keyed by the file provider URI of Pictures/name, the output a scaled result
        // is decoded from.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse("content://com.belvavia.phoenix.fileprovider/Pictures/" + name), w, h);
    }

    void grant(String... perms) {
        shadowOf(activity.getApplication()).grantPermissions(perms);
    }

    /** The activity last started for a result: answers it, after writing picture into its output when given. */
    Intent answer(String action, int result, Intent data, File picture) throws Exception {
        // Takes the next intent started for a result and asserts it was the expected action before
        // answering it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        if (picture != null) {
            // Writes into the EXTRA_OUTPUT URI through the content resolver, as a camera or crop
            // app would.
            try (OutputStream out = activity.getContentResolver().openOutputStream(started.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(picture.toPath(), out);
            }
        }
        shadowOf(activity).receiveResult(started, result, data);
        // Idling lets the result handling and any posted work finish before the caller reads
        // messages.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    String msg(int i) throws Exception {
        return new JSONObject(UnityPlayer.messages.get(i)[2]).getString("msg");
    }

    @Test
    public void galleryPicksCropsAndScales() throws Exception {
        handles("android.intent.action.PICK", true);
        handles("com.android.camera.action.CROP", true);
        String req = "{\"image\":\"avatar\",\"crop\":true,\"outX\":300,\"outY\":300,\"aspX\":1,\"aspY\":1}";
        HostExample.call(activity, "ImageFromImageGraps", req, "cb");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The gallery first asks for permissions under request code 31002.
        assertEquals(31002, asked.requestCode);
        grant(asked.requestedPermissions);
        // Answering 0 means granted, and the pick intent is started next.
        activity.onRequestPermissionsResult(31002, asked.requestedPermissions, new int[] {0});
        answer("android.intent.action.PICK", -1, new Intent().setData(PICKED), null);
        // A cancelled crop replies nothing.
        assertEquals(PICKED, answer("com.android.camera.action.CROP", 0, null, null).getData());
        assertEquals(0, UnityPlayer.messages.size());

        // The permissions are granted now, so no prompt comes before the pick.
        HostExample.call(activity, "ImageFromImageGraps", req, "cb");
        answer("android.intent.action.PICK", -1, new Intent().setData(PICKED), null);
        decodesAs("avatar.jpg", 600, 600);
        answer("com.android.camera.action.CROP", -1, null, picture(600, 600, new File(activity.getCacheDir(), "c.png")));
        JSONObject reply = new JSONObject(msg(0));
        File out = new File(activity.getExternalFilesDir("Pictures"), "avatar.jpg");
        assertEquals(out.getPath(), reply.getString("image_path"));
        assertTrue(reply.getBoolean("croped"));
        assertEquals(300, reply.getInt("width"));
        // A 600x600 crop with outX/outY of 300 is saved scaled to 300x300 under
        // Pictures/avatar.jpg.
        assertEquals(300, ImageIO.read(out).getHeight());
    }

    @Test
    public void cameraWithoutCropperCopiesThePicture() throws Exception {
        // Only the camera is registered, so no crop handler can be found.
        handles("android.media.action.IMAGE_CAPTURE", false);
        grant("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        HostExample.call(activity, "ImageFromCamera", "{\"image\":\"shot\",\"crop\":true,\"outX\":300,\"outY\":300,\"aspX\":1,\"aspY\":1}", "cb");
        decodesAs("shot.jpg", 600, 400);
        answer("android.media.action.IMAGE_CAPTURE", -1, null, source);
        JSONObject reply = new JSONObject(msg(0));
        assertFalse(reply.getBoolean("croped"));
        // The reported height 400 comes from the 600x400 hint, and the saved file keeps width 600,
        // unscaled.
        assertEquals(400, reply.getInt("height"));
        assertEquals(600, ImageIO.read(new File(reply.getString("image_path"))).getWidth());
        // The missing cropper is reported separately on the persist channel, after the photo
        // reply.
        assertEquals("Keep", UnityPlayer.messages.get(1)[0]);
        assertEquals("Can't found Crop Activity", msg(1));
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void pickExtCopiesOrRepliesEmptyOnCancel() throws Exception {
        handles("android.intent.action.PICK", true);
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        HostExample.call(activity, "ImageFromImageGrapsExt", "{\"output\":\"p.jpg\"}", "cb");
        answer("android.intent.action.PICK", 0, null, null);
        // A cancelled pick still replies, with code 0 and an empty msg.
        assertEquals("{\"code\":0,\"msg\":\"\"}", msg(0));
        HostExample.call(activity, "ImageFromImageGrapsExt", "{\"output\":\"p.jpg\"}", "cb");
        answer("android.intent.action.PICK", -1, new Intent().setData(PICKED), null);
        // On success, msg is the output name.
        assertEquals("{\"code\":0,\"msg\":\"p.jpg\"}", msg(1));
        // The picked content is copied byte for byte to filesDir/p.jpg.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(activity.getFilesDir(), "p.jpg").toPath()));
    }

    @Test
    public void cameraExtWritesTheOutput() throws Exception {
        handles("android.media.action.IMAGE_CAPTURE", false);
        grant("android.permission.CAMERA");
        HostExample.call(activity, "ImageFromCameraExt", "{\"output\":\"c.jpg\"}", "cb");
        answer("android.media.action.IMAGE_CAPTURE", -1, null, source);
        assertEquals("{\"code\":0,\"msg\":\"c.jpg\"}", msg(0));
        // The camera writes straight into the output file, so it holds the 600-wide source.
        assertEquals(600, ImageIO.read(new File(activity.getFilesDir(), "c.jpg")).getWidth());
    }

    @Test
    public void extCodes14NoApp15Refused16CopyFailed() throws Exception {
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        HostExample.call(activity, "ImageFromImageGrapsExt", "{\"output\":\"p.jpg\"}", "cb");
        // With no PICK handler registered, the reply is code 14.
        assertEquals(14, new JSONObject(msg(0)).getInt("code"));

        HostExample.call(activity, "ImageFromCameraExt", "{\"output\":\"c.jpg\"}", "cb");
        // 31003 is the camera permission request; answering -1 (denied) gives code 15.
        activity.onRequestPermissionsResult(31003, new String[] {"android.permission.CAMERA"}, new int[] {-1});
        assertEquals(15, new JSONObject(msg(1)).getInt("code"));

        handles("android.intent.action.PICK", true);
        HostExample.call(activity, "ImageFromImageGrapsExt", "{\"output\":\"p.jpg\"}", "cb");
        answer("android.intent.action.PICK", -1, new Intent().setData(Uri.parse("file:///no/such.png")), null);
        // A file URI that does not exist cannot be copied, giving code 16.
        assertEquals(16, new JSONObject(msg(2)).getInt("code"));
    }
}
