package com.belvavia.phoenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers behind the simple Unity calls. Activity results come back through
 * ActivityResultHelper; files live in the app's files folder and are shared through the
 * FileProvider at "<package>.fileprovider".
 */
public class AppUtils {
    private static final String TAG = "--- Tools";

    /**
     * The fields of a one-button alert. Tips01 and Tips03 send them as JSON, for example
     * {"title":"Tips","message":"Hello","buttonText":"Ok"}.
     */
    public static class AlertOptions {
        public String title = "";
        public String message = "";
        public String buttonText = "Ok";
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * permissions is a comma-separated list of names, e.g.
     * "android.permission.CAMERA,android.permission.ACCESS_FINE_LOCATION".
     */
    public static void requestPermissions(Activity activity, String permissions, StringCallback callback) {
        String[] perms = permissions.split("\\s*,\\s*");
        ActivityResultHelper.getInstance().requestPermissions(perms, 31005, new PermissionResultCallback(callback));
    }

    public static void killSelf() {
        Process.killProcess(Process.myPid());
    }

    public static void showToast(Activity activity, String text) {
        activity.runOnUiThread(new ToastTask(activity, text, Toast.LENGTH_SHORT));
    }

    public static void copyText(Activity activity, String text) {
        activity.runOnUiThread(new CopyClipboardTask(activity, text));
    }

    /**
     * Returns "" when the clipboard holds nothing.
     */
    public static String getClipboardContent(Activity activity) {
        ClipboardManager mgr = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = mgr.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(activity).toString();
    }

    /**
     * Opens this app's details screen; the callback gets the launch's success when it returns.
     */
    public static void openAppSettings(Activity activity, BooleanCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        ActivityResultHelper.getInstance().startActivityForResult(intent, 21002, new SettingsResultListener(callback));
    }

    /**
     * action is an intent action, e.g. "android.settings.WIFI_SETTINGS".
     */
    public static void gotoAction(Activity activity, String action, BooleanCallback callback) {
        ActivityResultHelper.getInstance().startActivityForResult(new Intent(action), 21007, new GotoResultListener(callback));
    }

    public static void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ActivityResultHelper.getInstance().startActivityForResult(intent, 21008, new ActivityMgrResultLogger());
    }

    /**
     * Returns false when no app can open the URL.
     */
    public static boolean openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "--- openUrl, err:" + e.getMessage());
            return false;
        }
    }

    /**
     * packageName is the store entry to show, e.g. "com.belvavia.phoenix".
     */
    public static boolean openGooglePlay(Activity activity, String packageName) {
        return openUrl(activity, "market://details?id=" + packageName);
    }

    public static boolean isNotificationEnabled(Activity activity) {
        NotificationManager mgr = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return mgr.areNotificationsEnabled();
    }

    public static void showAlert(Activity activity, AlertOptions options, Runnable onClick) {
        new AlertDialog.Builder(activity)
                .setTitle(options.title)
                .setMessage(options.message)
                .setPositiveButton(options.buttonText, new RunnableClickListener(onClick))
                .show();
    }

    private static AlertOptions parseAlertOptions(String data) {
        AlertOptions options = new AlertOptions();
        try {
            JSONObject obj = new JSONObject(data);
            options.title = obj.optString("title", options.title);
            options.message = obj.optString("message", options.message);
            options.buttonText = obj.optString("buttonText", options.buttonText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    public static void showTips(Activity activity, String data, Runnable onClick) {
        showAlert(activity, parseAlertOptions(data), onClick);
    }

    /**
     * The button named by buttonText reports true, the system's Cancel button false.
     */
    public static void showTipsWithValue(Activity activity, String data, BooleanCallback callback) {
        AlertOptions options = parseAlertOptions(data);
        new AlertDialog.Builder(activity)
                .setTitle(options.title)
                .setMessage(options.message)
                .setPositiveButton(options.buttonText, new AllowClickListener(callback))
                .setNegativeButton(android.R.string.cancel, new DenyClickListener(callback))
                .show();
    }

    /**
     * Asks for REQUEST_INSTALL_PACKAGES (31001), then for "install unknown apps" (21001) where the
     * app may not install packages, then opens the installer (21006).
     */
    public static void installApk(Context context, String path, StringCallback callback) {
        Runnable install = new InstallApkTask(context, path, callback);
        new InstallPermissionChecker(() -> {
            // canRequestPackageInstalls came with API 26; below it, go on as if allowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls()) {
                install.run();
            } else {
                new UnknownSourcesSettingsTask(context, install, path, callback).run();
            }
        }).run();
    }

    /**
     * Replies {"reqCode":21001,"resCode":0}: unknown sources stayed refused.
     */
    public static void notifyInstallDenied(Context context, String path, StringCallback callback) {
        Log.e(TAG, "--- installApk, unknown sources refused, path:" + path);
        callback.onString("{\"reqCode\":21001,\"resCode\":0}");
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGoogleServiceAvailable() {
        return isPackageInstalled(MainActivity.activity, "com.google.android.gms");
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads a file from the app's assets; "" when it is absent.
     */
    public static String readFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "--- readFile, err:" + e.getMessage());
            return "";
        }
    }

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static void writeFile(Context context, String name, String content) {
        try (OutputStream out = new FileOutputStream(getFile(context, name))) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "--- writeFile, err:" + e.getMessage());
        }
    }

    /**
     * name is relative to the app's files folder.
     */
    public static File getOutputFile(Context context, String name) {
        return getFile(context, name);
    }

    public static Uri getOutputUri(Context context, String name) {
        return getFileUri(context, getOutputFile(context, name).getPath());
    }

    public static File getApkFile(Context context, String path) {
        return new File(path);
    }

    public static Uri getApkUri(Context context, String path) {
        return getFileUri(context, path);
    }

    /**
     * A content URI for the file at path, which must lie under a folder res/xml/file_paths.xml
     * names.
     */
    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    /**
     * Lets every app that can take the intent read and write the URI.
     */
    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Copies the content at uri into file; returns the error, or null when it worked.
     */
    public static Exception copyFromUri(Context context, Uri uri, File file) {
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * A URL for Unity: null becomes "", since a null msg would drop out of the JSON reply.
     */
    public static String sanitize(String url) {
        return url == null ? "" : url;
    }
}
