/*
 * Logs the result of a settings screen started for a result and passes its success flag to an
 * optional boolean callback.
 */
package com.belvavia.phoenix;

import android.util.Log;

final class SettingsResultListener implements ActivityResultHelper.ResultListener {
    final BooleanCallback callback;

    SettingsResultListener(BooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Log.d("--- Tools", "gotoSettings result: " + result.toString());
        if (callback != null) {
            callback.onBoolean(result.success);
        }
    }
}
