/*
 * Dialog button handler that reports true to an optional boolean callback on any click, whichever
 * dialog or button fired it.
 */
package com.belvavia.phoenix;

import android.content.DialogInterface;

final class AllowClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    AllowClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onBoolean(true);
        }
    }
}
