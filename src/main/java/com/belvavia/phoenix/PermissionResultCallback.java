/*
 * Converts a permission answer into a JSON string with parallel "permissions" and "grantResults"
 * arrays, for example {"permissions":["android.permission.CAMERA"],"grantResults":[0]}, and hands
 * it to an optional string callback.
 */
package com.belvavia.phoenix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PermissionResultCallback implements ActivityResultHelper.PermissionListener {
    final StringCallback callback;

    PermissionResultCallback(StringCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPermissionsResult(ActivityResultHelper.PermissionResult result) {
        if (callback != null) {
            try {
                JSONArray permissions = new JSONArray(result.permissions);
                // Wrapping an int[] in JSONArray throws JSONException if the argument is not an
                // array.
                JSONArray grantResults = new JSONArray(result.grantResults);
                JSONObject obj = new JSONObject();
                obj.put("permissions", permissions);
                obj.put("grantResults", grantResults);
                callback.onString(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // On failure the callback still gets a string, but it is an error text rather than
                // JSON, so a reader must not assume it parses.
                callback.onString(String.format("--- json encode err:%s", e.getMessage()));
            }
        }
    }
}
