/*
 * Runnable that puts a string on the system clipboard as plain text labelled "playerId", using the
 * activity's clipboard service.
 */
package com.belvavia.phoenix;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

final class CopyClipboardTask implements Runnable {
    final Activity act;
    final String content;

    CopyClipboardTask(Activity act, String content) {
        this.act = act;
        this.content = content;
    }

    @Override
    public void run() {
        ClipboardManager mgr = (ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("playerId", content);
        // Setting the primary clip replaces whatever clip the clipboard held before.
        mgr.setPrimaryClip(clip);
    }
}
