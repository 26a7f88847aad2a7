/*
 * Logs each activity result it receives at debug level under the "--- Tools" tag and does nothing
 * else.
 */
package com.belvavia.phoenix;

import android.util.Log;

final class ActivityMgrResultLogger implements ActivityResultHelper.ResultListener {
    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Log.d("--- Tools", "ActivityMgr result: " + result.toString());
    }
}
