package com.ellavio.my_ride.fcm;

import android.content.Context;

/**
 * Small values kept between screens and pushes (the FCM token, the last pushed message, the
 * break flag, the rider check boxes).
 */
public class UserSessionManager {
    private static final String PREFS = "com.ellavio.my_ride.session";

    public void setmsg(Context context, String key, String value) {
        // commit writes synchronously, so the value can be read as soon as this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getmsg(Context context, String key) {
        // A missing key reads as an empty string.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
