/*
 * Turns a Firebase message into a system notification. The title, body and link come from the
 * notification payload; the code registers a channel, wraps a MainActivity launch in a
 * PendingIntent and posts the result.
 */
package com.pelrira.takhfifat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows each incoming push that carries a notification as a high-importance notification that
 * opens MainActivity with the message link, if any, passed as the "url" extra.
 */
public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Data-only messages carry no notification payload, so they skip this path and go straight
        // to the superclass.
        if (message.getNotification() == null) {
            super.onMessageReceived(message);
            return;
        }
        String title = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        Uri link = message.getNotification().getLink();

        // Re-creating an existing channel ID does not add a second channel, so running this on
        // every message is allowed. The ID must match the one passed to the builder below.
        NotificationChannel channel = new NotificationChannel("HEADS_UP_NOTIFICATION", "Heads Up Notification", NotificationManager.IMPORTANCE_HIGH);

        getSystemService(NotificationManager.class).createNotificationChannel(channel);

        Log.i("dev-log", "New notification arrived");


        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("url", link == null ? null : link.toString());
        // CLEAR_TASK together with NEW_TASK discards the existing task, so MainActivity starts
        // fresh and reads the url extra.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The fixed request code 1 plus FLAG_UPDATE_CURRENT makes every push reuse one
        // PendingIntent, and each push overwrites its url extra.
        final PendingIntent pIntent = PendingIntent.getActivity(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder notification = new Notification.Builder(getApplicationContext(), "HEADS_UP_NOTIFICATION")
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pIntent);

        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Fixed ID 1 makes each push replace the previously shown notification instead of adding
        // another.
        manager.notify(1, notification.build());

        super.onMessageReceived(message);
    }
}
