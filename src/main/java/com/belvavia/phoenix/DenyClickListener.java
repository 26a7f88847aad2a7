/*
 * Dialog button handler that reports false to an optional boolean callback on click; it mirrors
 * the handler that reports true.
 */
package com.belvavia.phoenix;

import android.content.DialogInterface;

final class DenyClickListener implements DialogInterface.OnClickListener {
    final BooleanCallback callback;

    DenyClickListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onBoolean(false);
        }
    }
}
