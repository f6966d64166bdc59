/*
 * Keeps the running application object in a static field for code without a Context, and sets the
 * single connectivity listener.
 */
package com.ellavio.my_ride.Receiver;

import android.app.Application;

/**
 * The application object; screens register here for connectivity changes.
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
