/*
 * Checks and requests the CAMERA runtime permission through the AndroidX compatibility helpers.
 */
package com.ellavio.my_ride.SingletonClasses;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera permission checks for the inspection and receipt photos.
 */
public class Permissions {
    /**
     * This code comes back in the activity's onRequestPermissionsResult.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 101;

    public static boolean hasCameraPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void getCameraPermissions(Activity activity) {
        // Returns at once, because the system dialog answers later.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }
}
