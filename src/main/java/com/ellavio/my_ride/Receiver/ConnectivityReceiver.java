/*
 * Passes each connectivity broadcast to one static listener, together with whether an active
 * network is connected or connecting.
 */
package com.ellavio.my_ride.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the registered listener of every connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Only one listener at a time; MyApplication.setConnectivityListener replaces it, and while it
     * is null broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        // Uses the application object, so it works only after MyApplication.onCreate has run.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
