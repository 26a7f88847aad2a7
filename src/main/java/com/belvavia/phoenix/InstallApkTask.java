/*
 * Opens the system package installer for an APK named by a path, and reports the installer's
 * request and result codes through a string callback by way of ActivityResultReporter. The file
 * and its URI come from AppUtils, and the intent is started through the shared
 * ActivityResultHelper under request code 21006.
 */
package com.belvavia.phoenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;

final class InstallApkTask implements Runnable {
    final Context context;
    final String path;
    final StringCallback callback;

    InstallApkTask(Context context, String path, StringCallback callback) {
        this.context = context;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = AppUtils.getApkFile(context, path);
        if (!file.exists()) {
            Log.e("--- Tools", "--- installApk, file dont exist, filePath:" + path);
            // On this path the callback is not called, so the caller gets no reply.
            return;
        }
        Uri uri = AppUtils.getApkUri(context, path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        AppUtils.grantUriPermission(context, intent, uri);
        ActivityResultReporter listener = new ActivityResultReporter(this);
        ActivityResultHelper.getInstance().startActivityForResult(intent, 21006, listener);
    }
}
