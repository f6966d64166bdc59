package com.ellavio.my_ride.Adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;

/**
 * The trip status update dialog of SchedualDetailActivity.
 */
public class ShowCallUpdateInfo {
    public static CheckBox cb_extrapassengers, cb_extraescort;
    public static boolean checkpassenger, checkescort;
    private final Activity activity;
    private final Context context;

    public ShowCallUpdateInfo(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void showDialog() {
    }
}
