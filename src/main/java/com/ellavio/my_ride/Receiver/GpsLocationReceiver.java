package com.ellavio.my_ride.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for GPS provider changes; MainFragmentActivity only declares a field of this type.
 */
public class GpsLocationReceiver extends BroadcastReceiver {
    /**
     * Every broadcast is ignored, so registering this receiver changes nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
