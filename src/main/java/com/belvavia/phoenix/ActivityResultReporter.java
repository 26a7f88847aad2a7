/*
 * Turns the outcome of the APK install activity into a JSON string holding its request and result
 * codes, and hands it to the owning InstallApkTask's string callback.
 */
package com.belvavia.phoenix;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ActivityResultReporter implements ActivityResultHelper.ResultListener {
    final InstallApkTask owner;

    ActivityResultReporter(InstallApkTask owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(ActivityResultHelper.ActivityResult result) {
        Log.d("--- Tools", String.format("actRunnable222, reqCode:%d, resCode:%d\n", result.requestCode, result.resultCode));
        Map<String, Object> map = new HashMap<>();
        map.put("reqCode", result.requestCode);
        map.put("resCode", result.resultCode);
        // The callback is optional; when the task has none, the result is only logged.
        if (owner.callback != null) {
            owner.callback.onString(new JSONObject(map).toString());
        }
    }
}
