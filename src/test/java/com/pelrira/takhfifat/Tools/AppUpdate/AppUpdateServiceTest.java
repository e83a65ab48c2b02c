/*
 * Runs AppUpdateService against a local HTTPS MockWebServer and checks how it reacts to the
 * version the server returns, judged by its log lines and the dialog it shows. Before each test, a
 * new certificate for localhost is put in a temporary PKCS12 trust store, the JVM's default SSL
 * settings are pointed at that store, and the mock server serves the same certificate. An activity
 * is then set up for the service to use. Each check enqueues one response, calls DoUpdate and
 * waits for an expected log line.
 */
package com.pelrira.takhfifat.Tools.AppUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.pelrira.takhfifat.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("localhost", localhost.certificate());
        File trustStore = File.createTempFile("trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "changeit".toCharArray());
        }
        // These system properties name the trust store that default SSL contexts load, which lets
        // the client accept the self-signed localhost certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false);
        server.start();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Idles the main looper, where Retrofit calls back, until the service logs the given text. */
    private void checkAndAwaitLog(int versionCode, int status, String text) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(status)
                .setBody("{\"versionCode\":" + versionCode + ",\"versionName\":\"x\"}"));
        // The mock server's host and port go in the server string, with 0 as the port argument.
        new AppUpdateService().DoUpdate(activity, "localhost:" + server.getPort(), 0, "");
        boolean logged = false;
        // Polls up to 1000 times with 10 ms sleeps, about 10 seconds in all, idling the main
        // looper each round so the queued response callback can run.
        for (int i = 0; i < 1000 && !logged; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            logged = ShadowLog.getLogsForTag("AppUpdateService").stream().anyMatch(log -> log.msg.equals(text));
        }
        assertTrue(text, logged);
        // The request path must carry the fixed extraKey and extraValue query parameters after
        // version.txt.
        assertEquals("/version.txt?extraKey=extraKey&extraValue=extraValue", server.takeRequest().getPath());
    }

    @Test
    public void newerVersionOffersStoreOrFinishes() throws Exception {
        // The installed version is 3, as the next test's log shows, so a server version of 4
        // counts as newer and should open the update dialog.
        checkAndAwaitLog(4, 200, "AppUpdateService.DoUpdate().onResponse() : Update Start =======>");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update...", shadowOf(dialog).getTitle());

        // The positive button must open the get-application page in a new task, and the negative
        // button must finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://www.shop.example/get-application", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionOrErrorShowsNothing() throws Exception {
        checkAndAwaitLog(3, 200, "pFileInfoOnLocal.getVersionCode : 3");
        // A 404 is logged with its status and shows no dialog, even though its body holds a newer
        // version.
        checkAndAwaitLog(4, 404, "AppUpdateService.DoUpdate().onResponse() : 404");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
