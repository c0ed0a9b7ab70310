/*
 * Runs DDZ's update check against an UpdateServer on the loopback address and checks what the user
 * sees. A newer version shows the server's text and a download, and the latest version gives a
 * message only when the check is run with true. No dialog appears when the answer arrives after
 * the menu is finished, when the server answers 404, or when it can't be reached. Each test starts
 * the server through serve(), which also points the redirect at it, and tearDown undoes both.
 */
package com.daldavel.landlords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

/**
 * The update check from DDZ against the stand-in update server. Requests for the publisher's host
 * go where the system property studio.example.base points, as a name lookup would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static final String PACKAGE = "com.daldavel.landlords";
    private static final String BASE = "studio.example.base";

    static {
        try {
            // The factory is JVM-wide and can be set only once. Returning null for other protocols
            // leaves them, including the loopback http request, to the default handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String base = System.getProperty(BASE);
                    // A different host, or no base set, fails like a host that can't be reached.
                    if (!"studio.example".equals(url.getHost()) || base == null) {
                        throw new ConnectException("no route to " + url.getHost());
                    }
                    // getFile keeps both path and query, so the check's parameters reach the
                    // server unchanged.
                    return new URL(base + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // another sandbox of this JVM set it; it reads the same property
        }
    }

    private UpdateServer server;

    @After
    public void tearDown() {
        // The base is cleared first, so the next test finds the host unreachable until it calls
        // serve().
        System.clearProperty(BASE);
        if (server != null) server.close();
    }

    private void serve(int latestVersion) throws IOException {
        server = new UpdateServer(Map.of(PACKAGE, latestVersion));
        System.setProperty(BASE, server.baseUrl());
    }

    private static AlertDialog dialogWith(String message) {
        // The answer is handled on the main looper, so the dialog only appears after the wait; its
        // message is the desc text from the server.
        GameActivityTest.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void newerVersionShowsTheServersTextAndUpdateNowOpensTheDownload() throws Exception {
        serve(2); // the app is version 1
        long before = System.currentTimeMillis();
        DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
        AlertDialog dialog = dialogWith("Version 2 of " + PACKAGE + " is available.");
        // A fresh APOUpdate still reads the time, so the time of a successful check outlives the
        // instance that made it.
        assertTrue(new APOUpdate(menu).getLastUpdateTime() >= before);

        // The positive button starts a view of the download_url from the answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameActivityTest.idle();
        assertEquals("https://studio.example/download/" + PACKAGE + "-2.apk",
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAnswerAfterTheMenuIsLeftShowsNoDialog() throws Exception {
        serve(1); // the menu's own check stays silent whenever it ends
        DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
        APOUpdate update = new APOUpdate(menu);
        // true asks for a message even on the latest version, as the next test shows, so only the
        // finished menu keeps a dialog away.
        update.runUpdate(true);
        menu.finish(); // before the answer is handled on the main looper
        // The time is set once the answer is in; the sleep and idle then let any dialog it posted
        // show.
        GameActivityTest.waitUntil(() -> update.getLastUpdateTime() > 0);
        Thread.sleep(200);
        GameActivityTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void latestVersionShowsNothingUnlessAsked() throws Exception {
        serve(1);
        DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
        APOUpdate update = new APOUpdate(menu);
        // The menu's own check is not run with true, so on the latest version it shows nothing.
        GameActivityTest.waitUntil(() -> update.getLastUpdateTime() > 0);
        Thread.sleep(200);
        GameActivityTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        update.runUpdate(true);
        dialogWith("This is the latest version.");
    }

    @Test
    public void unreachableOrWrongAnswerShowsNothingAndTheMenuWorks() throws Exception {
        serve(2);
        // A path outside the server's context gets a 404.
        System.setProperty(BASE, server.baseUrl() + "/not-the-update-page"); // answers 404
        DDZ menu = Robolectric.buildActivity(DDZ.class).setup().get();
        Thread.sleep(500);
        GameActivityTest.idle();
        server.close();
        server = null;
        // With no base set, the redirect throws ConnectException.
        System.clearProperty(BASE); // unreachable
        DDZ again = Robolectric.buildActivity(DDZ.class).setup().get();
        Thread.sleep(500);
        GameActivityTest.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Neither failure records a check time.
        assertEquals(0, new APOUpdate(menu).getLastUpdateTime());

        // The settings button still opens its panel, so failed checks leave the menu usable.
        again.findViewById(R.id.menu_btn_set).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.menu_set_layout).getVisibility());
    }
}
