/*
 * Robolectric checks of the NearMe screen, each driven through helpers of AppTest. A tile is a
 * RelativeLayout under primaryLayout whose view id is the landmark id, so tiles() turns the screen
 * into a set of landmark ids. Tapping a tile opens a details dialog whose buttons write
 * preferences, read back here, before starting SiteInfo or MapActivity. The screen works with a
 * location fixed before start or one that arrives after, and with location off it offers the
 * location settings and then leads to MainActivity.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalbeRix.zalbeRix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

/** Job 10: the landmarks within 4 km of the device, and their details. */
public class NearMeTest extends AppTest {

    /**
     * Collects the ids of every RelativeLayout under primaryLayout into a TreeSet, so tile order
     * does not matter and a repeated id counts once; Set equality compares elements only, so the
     * result can be checked against Set.of.
     */
    private static Set<Integer> tiles(NearMe nearMe) {
        Set<Integer> ids = new TreeSet<>();
        for (View view : views(nearMe.findViewById(R.id.primaryLayout))) {
            if (view instanceof RelativeLayout) {
                ids.add(view.getId());
            }
        }
        return ids;
    }

    @Test
    public void theLandmarksWithinFourKilometresAreTiledAndLeadToTheSiteOrTheMap() throws Exception {
        // download() comes before the fix and the start in both tile checks;
        // distancesAreInKilometres needs no tiles and skips it.
        download();
        // The fix is set before start, so the screen has a location from its first layout, unlike
        // withNoFixYetTheFirstUpdateFillsTheList.
        fix(LocationManager.NETWORK_PROVIDER, 35.8989, 14.5146);
        NearMe nearMe = start(NearMe.class);
        // Valletta's five, Floriana, Sliema and Birgu within 1.3 km, the Hypogeum at 3.3 km.
        assertEquals(Set.of(1, 2, 3, 4, 5, 6, 9, 14, 15), tiles(nearMe));

        // View id 4 is landmark 4: its dialog names Fort St. Elmo, and goToArticle stores it as
        // the string "4".
        nearMe.findViewById(4).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Fort St. Elmo", ((TextView) details.findViewById(R.id.site_name)).getText().toString());
        details.findViewById(R.id.goToArticle).performClick();
        // landmark_id is kept as a String, while fromNearMeId below is an int.
        assertEquals("4", prefs().getString("landmark_id", ""));
        assertEquals(1, prefs().getInt("openedFromNearMe", 0));
        started(SiteInfo.class);

        nearMe.findViewById(14).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.showOnMap).performClick();
        assertEquals(1, prefs().getInt("fromNearMe", 0));
        assertEquals(14, prefs().getInt("fromNearMeId", 0));
        started(MapActivity.class);
    }

    @Test
    public void withNoFixYetTheFirstUpdateFillsTheList() throws Exception {
        download();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NearMe nearMe = start(NearMe.class);
        // With the network provider on but no fix yet, the list is simply empty.
        assertEquals(Set.of(), tiles(nearMe));

        // A fix that arrives after start fills the same NearMe instance, with no restart, giving
        // tiles 12 and 13.
        fix(LocationManager.NETWORK_PROVIDER, 36.0443, 14.24);
        assertEquals(Set.of(12, 13), tiles(nearMe));
    }

    @Test
    public void distancesAreInKilometres() {
        // The computation needs no download or fix; a delta of 0.01 accepts anything from 10.09 to
        // 10.11 km.
        NearMe nearMe = start(NearMe.class);
        // Valletta to Mdina.
        assertEquals(10.10, nearMe.CalculationByDistance(new LatLng(35.8989, 14.5146), new LatLng(35.8863, 14.4036)), 0.01);
    }

    @Test
    public void withLocationOffTheSettingsAreOfferedThenTheMainScreen() {
        grantLocation();
        // With GPS off, the SettingsClient check fails as RESOLUTION_REQUIRED, and its resolution
        // starts ACTION_LOCATION_SOURCE_SETTINGS for a result.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NearMe nearMe = start(NearMe.class);

        ShadowActivity.IntentForResult resolution = shadowOf(nearMe).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, resolution.intent.getAction());
        // Result code 0 is Activity.RESULT_CANCELED, with no data; the alert that follows leads to
        // MainActivity through its positive button.
        nearMe.onActivityResult(resolution.requestCode, 0, null);
        answer(AlertDialog.BUTTON_POSITIVE);
        started(MainActivity.class);
    }
}
