/*
 * Creates one shared holder on first use and, on the first request for it, one Volley queue. Later
 * calls return the same queue.
 */
package com.ellavio.my_ride.DataModels.SchedualListMangerDataModel;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private RequestQueue mRequestQueue;
    private final Context mCtx;

    private MySingleton(Context context) {
        // Keeps the application context, so the static holder doesn't keep an activity alive.
        mCtx = context.getApplicationContext();
    }

    /**
     * Synchronized, so two threads can't create two holders. Later calls ignore the context they
     * pass.
     */
    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }
}
