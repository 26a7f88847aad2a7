/*
 * Forwards each non-null location update to the LocationHelper it was built with, tagged with the
 * source label "Gps"; provider enable, disable and status events are only logged.
 */
package com.belvavia.phoenix;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class GpsLocationListener implements LocationListener {
    final LocationHelper helper;

    GpsLocationListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are dropped, so reportLocation only ever receives a real fix.
        if (location != null) {
            helper.reportLocation(location, "Gps");
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("--- LocationHelper", String.format("--- onProviderDisabled mGpsLocationListener, provider:%s", provider));
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("--- LocationHelper", String.format("--- onProviderEnabled mGpsLocationListener, provider:%s", provider));

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Status code and extras are ignored; only the provider name is logged.
        Log.d("--- LocationHelper", String.format("--- onStatusChanged mGpsLocationListener, provider:%s", provider));

    }

}
