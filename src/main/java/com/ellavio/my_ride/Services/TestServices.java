/*
 * Runs a foreground service with one ongoing low-importance notification. A "Stop" action removes
 * the notification and ends the service. Any other start command, including a null intent, shows
 * or refreshes the notification.
 */
package com.ellavio.my_ride.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps the app in the foreground while a driver is logged in: "Start" shows the ongoing
 * notification, "Stop" removes it and stops the service.
 */
public class TestServices extends Service {
    private static final String CHANNEL_ID = "my_ride_driver";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates the sticky service, and that case is
        // treated as a start.
        String action = intent == null ? null : intent.getAction();
        if ("Stop".equals(action)) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists does not add a second one, so repeated
            // starts are harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Driver on duty", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("My Ride")
                .setContentText("Driver is logged in")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setOngoing(true)
                .build();
        // A fixed ID means repeated starts replace the same notification.
        startForeground(NOTIFICATION_ID, notification);
        // START_STICKY asks the system to recreate the service after killing it, and the restart
        // arrives with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
