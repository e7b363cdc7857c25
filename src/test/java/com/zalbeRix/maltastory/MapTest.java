/*
 * Tests of the map screen: openMap() waits for the map to be ready, and assertCamera compares the
 * camera target within 1e-6 degrees and requires zoom 15. After a download the map must show 15
 * markers, centre on the GPS fix, and open a details dialog whose button stores the landmark and
 * opens SiteInfo. The fromNearMe and fromNearMeId preferences instead put the camera on one
 * landmark, and back clears them.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.zalbeRix.zalbeRix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the map's markers, its camera, and a marker's details. */
public class MapTest extends AppTest {

    private MapActivity openMap() throws Exception {
        MapActivity map = start(MapActivity.class);
        // mMap is set once the map is ready, which happens later on the looper, so tests must not
        // use it before this wait.
        idleUntil(() -> map.mMap != null);
        return map;
    }

    private static void assertCamera(double latitude, double longitude, CameraPosition camera) {
        assertEquals(latitude, camera.target.latitude, 1e-6);
        assertEquals(longitude, camera.target.longitude, 1e-6);
        assertEquals(15, camera.zoom, 0);
    }

    @Test
    public void aMarkerPerLandmarkWhoseTapLeadsToTheSite() throws Exception {
        download();
        fix(LocationManager.GPS_PROVIDER, 35.8989, 14.5146);
        MapActivity map = openMap();

        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Markers appear as child views of the map fragment's view, one per landmark, so 15
        // landmarks give 15 children.
        assertEquals(15, markers.getChildCount());
        // The icon is the landmark's stored image.
        assertNotNull(((TextView) find(markers, "Fort St. Elmo")).getCompoundDrawables()[0]);
        assertCamera(35.8989, 14.5146, map.mMap.getCameraPosition());

        click(markers, "Fort St. Elmo");
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Fort St. Elmo", ((TextView) details.findViewById(R.id.site_name)).getText().toString());
        // A quarter of the description.
        assertEquals("Fort St. Elmo guards the entrance to bot...",
                ((TextView) details.findViewById(R.id.site_summary)).getText().toString());
        details.findViewById(R.id.goToArticle).performClick();
        assertEquals("4", prefs().getString("landmark_id", ""));
        // openedFromMap is set to 1 as well as landmark_id, so SiteInfo is reached with the map as
        // its source.
        assertEquals(1, prefs().getInt("openedFromMap", 0));
        started(SiteInfo.class);
    }

    @Test
    public void fromNearMeTheCameraIsOnTheChosenLandmarkUntilBack() throws Exception {
        download();
        fix(LocationManager.GPS_PROVIDER, 35.8989, 14.5146);
        // The Near me keys override the GPS fix: the camera goes to landmark 13's coordinates
        // rather than the fix's.
        prefs().edit().putInt("fromNearMe", 1).putInt("fromNearMeId", 13).commit();
        MapActivity map = openMap();
        assertCamera(36.0472, 14.2691, map.mMap.getCameraPosition());

        map.onBackPressed();
        // Back resets fromNearMe to 0 and fromNearMeId to -1, so the next map opening follows the
        // GPS again.
        assertEquals(0, prefs().getInt("fromNearMe", 1));
        assertEquals(-1, prefs().getInt("fromNearMeId", 0));
        started(MainActivity.class);
    }

    @Test
    public void fromNearMeTheCameraIsOnTheChosenLandmarkEvenWithoutItsImage() throws Exception {
        download();
        // The landmark's image is deleted, and the camera must still go to its coordinates.
        app.deleteFile("ggantijatemples.jpeg");
        prefs().edit().putInt("fromNearMe", 1).putInt("fromNearMeId", 13).commit();
        assertCamera(36.0472, 14.2691, openMap().mMap.getCameraPosition());
    }

    @Test
    public void withNoFixYetTheFirstUpdateMovesTheCamera() throws Exception {
        // No fix exists when the map opens, so the first location update must move the camera to
        // 36.0443, 14.24.
        grantLocation();
        MapActivity map = openMap();
        fix(LocationManager.GPS_PROVIDER, 36.0443, 14.24);
        assertCamera(36.0443, 14.24, map.mMap.getCameraPosition());
    }
}
