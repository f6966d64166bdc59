package com.ellavio.my_ride.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM tokens and dispatch messages. The token is what LoginActivity sends with
 * add_reg_id; a message is shown once on the home page at its next poll.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // A new token overwrites the earlier one under "FCM".
        new UserSessionManager().setmsg(getApplicationContext(), "FCM", token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        // The data field "message" wins. The notification body is used only when there is no such
        // field.
        if (message == null && remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
        }
        // A push with neither is dropped. A new message overwrites one the home page has not shown
        // yet.
        if (message != null) {
            new UserSessionManager().setmsg(getApplicationContext(), "gcmmsg", message);
        }
    }
}
