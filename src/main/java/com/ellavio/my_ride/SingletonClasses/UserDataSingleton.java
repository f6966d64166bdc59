/*
 * Caches the driver fields in one shared instance. Each getInstance call rebinds the preferences
 * file and rereads every key, so a caller sees the latest stored values.
 */
package com.ellavio.my_ride.SingletonClasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in driver, as LoginActivity.updateUserLogin stores it in preferences; every
 * getInstance reads them afresh, so the fields follow what login and logout wrote.
 */
public class UserDataSingleton {
    private static UserDataSingleton instance;
    private SharedPreferences preferences;
    public String drv_code;
    public String fname;
    public String lname;
    public String domain;
    public boolean isLoggedIn;

    public static synchronized UserDataSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataSingleton();
        }
        // Uses the application context and mode 0, which is MODE_PRIVATE.
        instance.preferences = context.getApplicationContext().getSharedPreferences("com.ellavio.nemt_disptach_hospic.user", 0);
        instance.updateObjectOnLogin();
        return instance;
    }

    /**
     * A missing key gives "" for the strings and false for isLoggedIn. Before any login, drv_code
     * and domain are therefore empty.
     */
    public void updateObjectOnLogin() {
        drv_code = preferences.getString("QST_DRIVER_CODE", "");
        fname = preferences.getString("QST_DRIVER_F_NAME", "");
        lname = preferences.getString("QST_DRIVER_L_NAME", "");
        domain = preferences.getString("QST_DRIVER_DOMAIN", "");
        isLoggedIn = preferences.getBoolean("QST_DRIVER_LOGGEDIN_STATUS", false);
    }
}
