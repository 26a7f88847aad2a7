/*
 * Callers register a listener under a request code, then launch a screen or a permission request.
 * The host activity must forward its own onActivityResult and onRequestPermissionsResult calls
 * here, where the listener for that code is looked up and called. Results and permission answers
 * keep separate listener maps, so the same number may be used in both without clashing. A listener
 * is dropped from its map before it runs, and an answer that finds no listener is only logged.
 */
package com.belvavia.phoenix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results and permission answers, by request code, to the listener registered for
 * that code. Each listener is used once. Launches and requests go through MainActivity.activity.
 */
public class ActivityResultHelper {
    private static final String TAG = "--- ActivityResultHelper";

    static ActivityResultHelper instance;

    public static ActivityResultHelper getInstance() {
        if (instance == null) {
            instance = new ActivityResultHelper();
        }
        return instance;
    }

    public interface ResultListener {
        void onActivityResult(ActivityResult result);
    }

    public interface PermissionListener {
        void onPermissionsResult(PermissionResult result);
    }

    /**
     * success is false only when the launch itself failed; a screen that returned any result code
     * gives true.
     */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;
        public boolean success;

        public ActivityResult(int requestCode, int resultCode, Intent data, boolean success) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
            this.success = success;
        }

        @Override
        public String toString() {
            return String.format("requestCode:%d, resultCode:%d, success:%b, data:%s", requestCode, resultCode, success, data);
        }
    }

    public static class PermissionResult {
        public String[] permissions;
        public int[] grantResults;

        public PermissionResult(String[] permissions, int[] grantResults) {
            this.permissions = permissions;
            this.grantResults = grantResults;
        }

        @Override
        public String toString() {
            return "permissions:" + Arrays.toString(permissions) + ", grantResults:" + Arrays.toString(grantResults);
        }
    }

    /**
     * Keyed by request code. A second put under a code still waiting replaces the first listener,
     * which then never hears back. AppUtils keeps a distinct code per action, e.g. 21002 for app
     * settings and 21007 for gotoAction.
     */
    private final Map<Integer, ResultListener> resultListeners = new HashMap<>();
    private final Map<Integer, PermissionListener> permissionListeners = new HashMap<>();

    public void addListener(int requestCode, ResultListener listener) {
        resultListeners.put(requestCode, listener);
    }

    /**
     * A launch that throws (for example no app takes the intent) reaches the listener at once with
     * success=false.
     */
    public void startActivityForResult(Intent intent, int requestCode, ResultListener listener) {
        // Registered before the launch so the later result can find it. On a throw the catch takes
        // it out again before calling it directly, so a stray later result under the same code is
        // only logged.
        addListener(requestCode, listener);
        try {
            MainActivity.activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "--- startActivityForResult, err:" + e.getMessage());
            resultListeners.remove(requestCode);
            listener.onActivityResult(new ActivityResult(requestCode, Activity.RESULT_CANCELED, null, false));
        }
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        permissionListeners.put(requestCode, listener);
        MainActivity.activity.requestPermissions(permissions, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // remove, not get, makes each listener one-shot: a second result under the same code finds
        // null and takes the log branch.
        ResultListener listener = resultListeners.remove(requestCode);
        ActivityResult result = new ActivityResult(requestCode, resultCode, data, true);
        if (listener == null) {
            Log.d(TAG, "--- no listener, " + result);
            return;
        }
        listener.onActivityResult(result);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same one-shot lookup as for activity results, but in the permission map; grantResults is
        // passed on as received, one entry per permission.
        PermissionListener listener = permissionListeners.remove(requestCode);
        PermissionResult result = new PermissionResult(permissions, grantResults);
        if (listener == null) {
            Log.d(TAG, "--- no listener, requestCode:" + requestCode + ", " + result);
            return;
        }
        listener.onPermissionsResult(result);
    }
}
