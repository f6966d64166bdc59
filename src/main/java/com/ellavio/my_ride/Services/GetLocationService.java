package com.ellavio.my_ride.Services;

import android.content.Context;

/**
 * The home page's location, read once as GET_CURRENT_LOCATION gives it.
 */
public class GetLocationService {
    public double latitude;
    public double longitude;

    public GetLocationService(Context context) {
        // The coordinates are read once, at construction. Later moves are not reflected.
        GET_CURRENT_LOCATION location = new GET_CURRENT_LOCATION(context);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
