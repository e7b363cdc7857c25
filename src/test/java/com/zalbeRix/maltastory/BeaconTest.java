/*
 * Robolectric tests that act out a Nearby Messages delivery by firing the newest recorded
 * subscription PendingIntent, then run the MyService start it causes and inspect the notification
 * it posts. beacon() is the shared path: send the message, check the started service, count
 * existing notifications, drive the service, wait for one more, and return it. Tests then replay
 * the notification's tap by starting MainActivity with its saved intent and check the stored
 * landmark id and the next screen. Each test calls download() first, so landmark data and a
 * subscription exist.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Messages;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 14: beacon messages reach MyService through the main screen's subscription and become notifications. */
public class BeaconTest extends AppTest {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The device hears the beacon: it fires the subscription, and the host runs the service it starts. */
    private Notification beacon(String number, boolean found) throws Exception {
        // Only the last entry is fired, so at least one subscription must already be recorded; on
        // an empty list get(size - 1) throws IndexOutOfBoundsException.
        List<PendingIntent> subscriptions = Nearby.Messages.subscriptions;
        // The extras mimic a received message: the content is the landmark number as bytes (for
        // example "1"), and the found flag chooses between a found and a lost notification.
        subscriptions.get(subscriptions.size() - 1).send(app, 0, new Intent()
                .putExtra(Messages.EXTRA_CONTENT, number.getBytes())
                .putExtra(Messages.EXTRA_NAMESPACE, "NEARBY_NAMESPACE")
                .putExtra(Messages.EXTRA_FOUND, found));
        // The host records the service start but does not run it, so the test takes the intent,
        // checks that it targets MyService, and drives the service itself below.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // Counting first lets get(before) pick out the first notification posted by this call,
        // even when earlier tests' steps already posted others.
        int before = shadowOf(notifications()).getAllNotifications().size();
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        // Waits on the count rather than returning right after startCommand, so the notification
        // may be posted later on the looper.
        idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() > before);
        return shadowOf(notifications()).getAllNotifications().get(before);
    }

    @Test
    public void aFoundBeaconsNotificationOpensItsSite() throws Exception {
        download();
        Notification notification = beacon("1", true);

        assertEquals("St. John's Co-Cathedral", shadowOf(notification).getContentTitle());
        assertNotNull(notifications().getNotificationChannel("notify_001"));
        // getSavedIntent unwraps the Intent inside the PendingIntent; starting MainActivity with
        // it stands in for the user tapping the notification.
        start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        // The id is stored with a trailing comma, so landmark 1 becomes "1,".
        assertEquals("1,", prefs().getString("landmark_id", ""));
        started(SiteInfo.class);
    }

    @Test
    public void beforeTheTermsAreAcceptedItsNotificationGoesThroughThem() throws Exception {
        download();
        Notification notification = beacon("4", true);
        // The terms are reset after the notification exists but before it is opened, so only the
        // tap's path is gated by them.
        prefs().edit().putInt("terms_and_conds", 0).putInt("terms_and_conds_1", 0).commit();

        start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        // started() returns the intent MainActivity launched, and start() runs it, so the terms
        // screen is the one the notification path opened.
        TermsAndConditions terms = start(TermsAndConditions.class, started(TermsAndConditions.class));
        click(root(terms), "Accept");
        started(SiteInfo.class);
        assertEquals("4,", prefs().getString("landmark_id", ""));
    }

    @Test
    public void aLostBeaconIsNotifiedToo() throws Exception {
        download();
        // found is false, so the title reads as lost; landmark 12 is the one named Cittadella.
        Notification notification = beacon("12", false);

        assertEquals("Message Lost with Cittadella", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().contains("cittadella"));
    }
}
