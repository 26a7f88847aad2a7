/*
 * Dialog button handler that runs a given action on any click, or does nothing if the action is
 * null.
 */
package com.belvavia.phoenix;

import android.content.DialogInterface;

final class RunnableClickListener implements DialogInterface.OnClickListener {
    final Runnable action;

    RunnableClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        if (action != null) {
            action.run();
        }
    }
}
