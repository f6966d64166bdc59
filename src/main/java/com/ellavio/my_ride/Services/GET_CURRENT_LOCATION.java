package com.ellavio.my_ride.Services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, from GPS first and then the network; 0 when there is none
 * or the location permission is missing.
 */
public class GET_CURRENT_LOCATION {
    private double latitude;
    private double longitude;

    public GET_CURRENT_LOCATION(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // Only the last known fix is used. No new fix is requested, so the location may be
            // old.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // With no fix from either provider, the values stay 0, 0, which cannot be told apart from
        // a real fix there.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
