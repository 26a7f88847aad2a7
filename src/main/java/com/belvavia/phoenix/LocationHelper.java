/*
 * Gets one device location for a Unity caller and reports it as JSON. startLocation makes a fresh
 * helper for each request. startLoc checks Google services, then location permission (asking for
 * it if needed), then that GPS or network location is on. It then schedules a timeout and asks
 * each present, enabled provider for updates through listeners built with this helper. Each call
 * to reportLocation sends a result and then calls stopLoc, which cancels the timeout and removes
 * the listeners and the lifecycle callback. Every reply goes out through callUnity as
 * {"code","msg"}, where code 0 means success.
 */
package com.belvavia.phoenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.belvavia.phoenix.timer.CallbackScheduler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    private final String TAG = "--- LocationHelper";

    /**
     * The Unity object name that startLoc receives.
     */
    String callbackFunc = "";
    /**
     * Set when that provider's updates are requested and reset to null by stopLoc, so a later
     * stopLoc skips removing it again.
     */
    private LocationListener gpsListener = null;
    private LocationListener networkListener = null;
    /**
     * Id returned by CallbackScheduler.scheduleOnce; it stays 0 until startTimeoutAndListeners
     * runs, and stopLoc cancels whatever it holds.
     */
    private int timeoutTaskId = 0;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;


    /**
     * A null location is sent as code 12. Otherwise it sends code 0 with a one-element array such
     * as [{"lat":..,"lon":..,"msg":"Timeout"}], where msg carries the caller's type label.
     */
    void reportLocation(Location location, String type) {
        if (location == null) {
            callUnity(12, callbackFunc, "location == null");
        } else {
            Log.d(TAG, String.format("--- type:%s, onLocationResult, lat:%.6f, lon:%.6f",
                    type, location.getLatitude(), location.getLongitude()));

            List<Location> locations = new ArrayList<>();
            locations.add(location);
            try {
                JSONArray locationList = new JSONArray();
                for (Location loc : locations) {
                    JSONObject locObj = new JSONObject();
                    locObj.put("lat", loc.getLatitude());
                    locObj.put("lon", loc.getLongitude());
                    locObj.put("msg", type);
                    locationList.put(locObj);   // 将每个位置信息添加到数组中
                }
                callUnity(0, callbackFunc, locationList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure is sent as code 6 instead of the location.
                callUnity(6, callbackFunc, "--- json error");
            }
        }
        // Runs after success, null and JSON failure alike, so any report ends the timeout and the
        // provider updates.
        stopLoc();
    }


    /**
     * Timeout is in seconds; parseOptions keeps 5 unless the message holds a positive "timeout".
     */
    private static class LocationOptions {
        public int timeout = 5;
    }

    /**
     * Runs the task at once when both fine and coarse location are granted. Otherwise it requests
     * both under request code 31004 and runs the task when the listener fires, whatever the
     * results, so the task must check permission again itself.
     */
    private void runIfPermitted(Runnable runnable) {
        boolean isPermOk = MainActivity.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && MainActivity.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isPermOk) {
            Log.d(TAG, "isPermOk: permission is ok");
            runnable.run();
        } else {
            Log.d(TAG, "isPermOk: permission is not ok");
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            ActivityResultHelper.PermissionListener listener = results -> runnable.run();
            ActivityResultHelper.getInstance().requestPermissions(permissions, 31004, listener);
        }
    }

    /**
     * Each call makes a new helper, so the listeners, timeout id and callback name belong to that
     * one request only.
     */
    public static void startLocation(String jsonMsg, String unityObject) {
        LocationHelper gpsHelper = new LocationHelper();
        gpsHelper.startLoc(jsonMsg, unityObject);
    }

    /**
     * Unparsable JSON or a "timeout" that getInt can't read throws inside the try and leaves the
     * default. For example, {"timeout":10} gives 10, while {"timeout":0} or {} gives 5.
     */
    private LocationOptions parseOptions(String jsonMsg) {
        Log.d(TAG, "init: jsonMsg:" + jsonMsg);

        LocationOptions options = new LocationOptions();

        try {
            JSONObject obj = new JSONObject(jsonMsg);

            int timeout = obj.getInt("timeout");
            if (timeout > 0) {
                options.timeout = timeout;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    private void startLoc(String jsonMsg, String unityObject) {
        // Stored first so every error reply below reaches the caller's object.
        callbackFunc = unityObject;

        // Code 3 when Google services are unavailable; no permission request or location work
        // follows.
        if (!AppUtils.isGoogleServiceAvailable()) {
            callUnity(3, callbackFunc, "--- 不支持 Google 服务");
            return;
        }

        runIfPermitted(() -> {
            Log.d(TAG, "startLoc 111");

            // Checked again because runIfPermitted also runs this task after the user refuses the
            // request.
            boolean isPermOk = MainActivity.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    && MainActivity.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

            if (!isPermOk) {
                Log.d(TAG, "startLoc: permission is not ok");
                // Here stopLoc runs before any timeout or listener exists, so it cancels id 0 and
                // has nothing to remove.
                stopLoc();
                callUnity(11, callbackFunc, "--- startLoc, 定位授权失败");
                return;
            } else if (!isLocationServiceEnabled()) {
                Log.d(TAG, "startLoc: locationService is not ok");
                stopLoc();
                callUnity(12, callbackFunc, "--- startLoc, 未开启定位服务");
                return;
            }

            // The timeout is scheduled before any provider is asked, so the caller still gets an
            // answer when neither provider is present or enabled.
            startTimeoutAndListeners(jsonMsg);

            Log.d(TAG, "startLoc init ok");

            LocationManager locationManager = (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);

            // A provider is used only if the device lists it and it is enabled. A minimum time and
            // distance of 0 ask for updates with no throttling.
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    networkListener = new NetworkLocationListener(this);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                }
            }
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    gpsListener = new GpsLocationListener(this);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                }
            }
        });

    }

    /**
     * Prefers the GPS last fix, then the network one, and may return null. Without permission it
     * sends code 11 and returns null, after which reportLocation also sends code 12.
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        Location location = null;
        boolean isPermOk = MainActivity.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && MainActivity.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isPermOk) {
            LocationManager locationManager = (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);
            // 优先获取 GPS 位置信息
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // 如果 GPS 信息为空，则使用网络提供的位置信息
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } else {
            Log.d(TAG, "startLoc: permission is not ok");
            callUnity(11, callbackFunc, "--- startLoc, 定位授权失败");
        }
        return location;
    }

    /**
     * The delay is seconds times 1000 in int arithmetic, so 5 gives 5000 ms; values above 2147483
     * seconds wrap around.
     */
    private void startTimeoutAndListeners(String jsonMsg) {
        LocationOptions options = parseOptions(jsonMsg);
        timeoutTaskId = CallbackScheduler.getInstance().scheduleOnce(options.timeout * 1000, () -> {
            Log.d(TAG, "Timeout 66666666666: ");

            Location location = getLastKnownLocation();
            reportLocation(location, "Timeout");
        });

        // The listener holds this helper; stopLoc unregisters it.
        lifecycleCallbacks = new LifecycleListener(this);
        MainActivity.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * True if either GPS or network is enabled; startLoc stops with code 12 only when both are
     * off.
     */
    private boolean isLocationServiceEnabled() {
        LocationManager locationManager =
                (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Wraps code and msg as {"code":..,"msg":..} for MainActivity.callUnityFunc on unityObject. A
     * JSON failure is only printed, so nothing is sent.
     */
    protected void callUnity(int code, String unityObject, String msg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", msg);
            MainActivity.callUnityFunc(unityObject, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from reportLocation and from the failure paths in startLoc. It cancels the timeout,
     * removes each registered provider listener and unregisters the lifecycle callback.
     */
    public void stopLoc() {
        Log.d(TAG, "stopLoc");
        CallbackScheduler.getInstance().cancel(timeoutTaskId);

        LocationManager locationManager = (LocationManager) MainActivity.activity.getSystemService(Context.LOCATION_SERVICE);
        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
            networkListener = null;
        }
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }

        if (lifecycleCallbacks != null) {
            MainActivity.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

}
