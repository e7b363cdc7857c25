/*
 * Tests of the main screen's location checks: with GPS off it both starts the settings check's
 * resolution for a result and shows its own GPS dialog, with GPS on it does neither, and without
 * permission it requests fine location and offers the download only once the result says granted.
 * Terms are always accepted first so the main screen is reached directly.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job 2: the main screen's GPS dialog, location settings check and location permission request. */
public class MainScreenTest extends AppTest {

    @Test
    public void withGpsOffItOffersTheSettingsAndResolvesTheSettingsCheck() {
        acceptTerms();
        grantLocation();
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).commit();
        // GPS is turned off before the screen starts, since the checks run when it opens.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = start(MainActivity.class);

        // The settings check's resolution is started for a result with request code 1, apart from
        // the dialog below.
        ShadowActivity.IntentForResult resolution = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        assertEquals(1, resolution.requestCode);

        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shownAlert());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Yes opens the settings with a plain start, so it is read from the application, not from
        // the activity's for-result list.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withGpsOnNothingIsAsked() {
        acceptTerms();
        grantLocation();
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).commit();
        MainActivity main = start(MainActivity.class);

        assertNull(shownAlert());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void withoutLocationItAsksForItAndOffersTheDownloadOnceGranted() {
        acceptTerms();
        // Permission is not granted yet, so no prompt shows until it is requested and granted.
        MainActivity main = start(MainActivity.class);
        assertNull(shownAlert());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        grantLocation();
        // The result is passed back by hand; grantLocation comes first so a recheck inside the
        // callback also finds the permission.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DOWNLOAD, shownAlert());
    }
}
