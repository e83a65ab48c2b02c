/*
 * Checks, under Robolectric, that MainActivity loads the intent's url extra when one is given and
 * the home page otherwise, and that launching it logs an update check; the loadedUrl helper is
 * also used by PushNotificationServiceTest.
 */
package com.pelrira.takhfifat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Finds the WebView as the first child of the content frame, where setContentView puts it, and
     * reads from its shadow the last URL passed to loadUrl.
     */
    static String loadedUrl(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void launchShowsUrlExtraElseHomePageAndChecksForUpdate() {
        Intent intent = new Intent().putExtra("url", "https://www.shop.example/offers");
        assertEquals("https://www.shop.example/offers",
                loadedUrl(Robolectric.buildActivity(MainActivity.class, intent).setup().get()));

        assertEquals("https://www.shop.example/", loadedUrl(Robolectric.setupActivity(MainActivity.class)));
        // The logged address comes from the update_server resource, so this test expects it to
        // hold the same address as home_url.
        assertTrue(ShadowLog.getLogsForTag("AppUpdateService").stream()
                .anyMatch(log -> log.msg.equals("AppUpdateService.DoUpdate() : https://www.shop.example/")));
    }
}
