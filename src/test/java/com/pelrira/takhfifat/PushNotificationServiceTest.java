/*
 * Sends message intents to PushNotificationService under Robolectric and checks the notification
 * it posts, its heads-up channel and the intent it opens. That intent is fed back into
 * MainActivity, and the page loaded there is read through MainActivityTest.loadedUrl.
 */
package com.pelrira.takhfifat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    /**
     * Puts title, body and link under the gcm.notification keys, then creates the service and
     * starts it once with start id 1, so the message is handled before this returns.
     */
    private void send(String title, String body, String link) {
        Context context = RuntimeEnvironment.getApplication();
        Intent message = new Intent(context, PushNotificationService.class)
                .putExtra("gcm.notification.title", title)
                .putExtra("gcm.notification.body", body)
                .putExtra("gcm.notification.link", link);
        Robolectric.buildService(PushNotificationService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void messageBecomesNotificationThatOpensItsLink() {
        send("Sale", "Half price", "https://www.shop.example/sale");
        send("New sale", "Two for one", "https://www.shop.example/new");

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Two sends leave one notification, so both messages use notification id 1 and the second
        // replaces the first; its title and body must be the ones shown.
        assertEquals(1, shadowOf(manager).size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("HEADS_UP_NOTIFICATION").getImportance());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("HEADS_UP_NOTIFICATION", notification.getChannelId());
        assertEquals("New sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two for one", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.logo, notification.getSmallIcon().getResId());

        // The saved intent is what tapping the notification would launch, and starting
        // MainActivity with it shows that the link arrives as the url extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("https://www.shop.example/new", MainActivityTest.loadedUrl(activity));
    }

    @Test
    public void pushWithoutLinkOpensHomePageAndDataOnlyPushShowsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        // Extras with no gcm.notification key make a data-only message, which must post nothing.
        Robolectric.buildService(PushNotificationService.class,
                new Intent(context, PushNotificationService.class).putExtra("offer", "42")).create().startCommand(0, 1);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).size());

        // With a null link the opened intent has no url string, so MainActivity falls back to
        // home_url.
        send("Sale", "Half price", null);
        Intent open = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("https://www.shop.example/", MainActivityTest.loadedUrl(activity));
    }
}
