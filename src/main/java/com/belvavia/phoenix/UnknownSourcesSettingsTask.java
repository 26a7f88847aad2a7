/*
 * Opens the system screen where the user lets this app install unknown apps, limited to this
 * package by a package: URI, and waits for the return under request code 21001. It holds the
 * context, the action to run if allowed, and the APK path and callback that
 * UnknownSourcesResultListener uses to decide and report.
 */
package com.belvavia.phoenix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class UnknownSourcesSettingsTask implements Runnable {
    final Context context;
    final Runnable onAllowed;
    final String apkPath;

    final StringCallback callback;

    UnknownSourcesSettingsTask(Context context, Runnable onAllowed, String apkPath, StringCallback callback) {
        this.context = context;
        this.onAllowed = onAllowed;
        this.apkPath = apkPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        ActivityResultHelper.ResultListener listener = new UnknownSourcesResultListener(this);
        // A package named a.b gives the URI package:a.b.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        ActivityResultHelper.getInstance().startActivityForResult(intent, 21001, listener);
    }
}
