/*
 * Checks app start under Robolectric: launching lands on HomeActivity with a notification channel
 * named after the package, and sharing the app offers a chooser around a send intent that carries
 * the store link for this package.
 */
package com.quavilio.callprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;

import com.quavilio.callprank.services.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class StartTest extends AppTestBase {

    @Test
    public void launcherEndsOnHomeWithTheAppsNotificationChannel() {
        assertEquals(HomeActivity.class, AppStart.launch().getClass());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
    }

    @Test
    public void shareAppOffersTheStoreLinkOfThisPackage() {
        // Granting the permission keeps launch from starting the settings request first, so the
        // next started intent is the chooser.
        ShadowSettings.setCanDrawOverlays(true);
        Activity home = AppStart.launch();
        Utils.shareApp(home);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the link as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.calrotec.prank.call.schedule"));
    }
}
