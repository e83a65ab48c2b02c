/*
 * Stand-in for Firebase Cloud Messaging's message, which no registry serves: reads the
 * notification's title, body and link from the message's payload; a data-only message, with no
 * gcm.notification field, has no notification.
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        for (String key : data.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification(data);
            }
        }
        return null;
    }

    public static class Notification {

        private final Bundle data;

        Notification(Bundle data) {
            this.data = data;
        }

        public String getTitle() {
            return data.getString("gcm.notification.title");
        }

        public String getBody() {
            return data.getString("gcm.notification.body");
        }

        public Uri getLink() {
            String link = data.getString("gcm.notification.link");
            return link == null ? null : Uri.parse(link);
        }
    }
}
