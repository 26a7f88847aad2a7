/*
 * Logs the result of an activity started for a goto action and forwards its success flag to an
 * optional boolean callback.
 */
package com.belvavia.phoenix;

import android.util.Log;

final class GotoResultListener implements ActivityResultHelper.ResultListener {
    final BooleanCallback listener;

    GotoResultListener(BooleanCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Log.d("--- Tools", "gotoAction result: " + result.toString());
        // With no callback set, the result is only logged.
        if (listener != null) {
            listener.onBoolean(result.success);
        }
    }
}
