/*
 * Forwards each non-null location update to the LocationHelper it was built with, tagged with the
 * source label "Network"; provider enable, disable and status events are only logged.
 */
package com.belvavia.phoenix;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

class NetworkLocationListener implements LocationListener {
    final LocationHelper helper;

    NetworkLocationListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null updates are skipped, so the helper never has to handle a missing fix.
        if (location != null) {
            helper.reportLocation(location, "Network");
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("--- LocationHelper", String.format("--- onProviderDisabled mNetworkLocationListener, provider:%s", provider));
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("--- LocationHelper", String.format("--- onProviderEnabled mNetworkLocationListener, provider:%s", provider));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the provider name is logged; the status code and extras are not used.
        Log.d("--- LocationHelper", String.format("--- onStatusChanged mNetworkLocationListener, provider:%s", provider));

    }

}
