/*
 * Tests of a region's locality pages: for region 0 they check the title, the page count, the
 * labels and which localities appear, and that a tap stores the locality and opens LandMarks once.
 * The drawer case picks another region, which finishes the screen and relaunches it, and back from
 * there goes to HeritageInfo once.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;

import java.util.List;

/** Job 6: a region's localities, four to a vertical page, and the drawer that switches region. */
public class LocationsTest extends AppTest {

    @Test
    public void aRegionsLocalitiesFourToAPageAndATapOpensItsLandmarks() throws Exception {
        download();
        // Region "0" is the one titled CENTRAL.
        prefs().edit().putString("location_type", "0").commit();
        Locations localities = start(Locations.class);

        assertEquals("CENTRAL", ((TextView) localities.findViewById(R.id.text_view_id)).getText().toString());
        // Five localities at four per page make 2 pages: Valletta to Rabat, then Sliema.
        assertEquals(2, ((VerticalViewPager) localities.findViewById(R.id.verticalviewpager)).getAdapter().getCount());
        List<String> texts = texts(root(localities));
        assertTrue(texts.containsAll(List.of("1/2", "Valletta", "Floriana", "Mdina", "Rabat", "2/2", "Sliema")));
        // Birgu belongs to another region, so its absence shows the list is filtered by region.
        assertFalse(texts.contains("Birgu"));

        click(root(localities), "3");
        assertEquals("3", prefs().getString("location_id", ""));
        assertEquals("3", prefs().getString("location", ""));
        // startedOnce also fails on a second launch, which a repeated tap handler would cause.
        startedOnce(LandMarks.class);
    }

    @Test
    public void theDrawerSwitchesRegionAndBackReturnsToTheRegions() throws Exception {
        download();
        prefs().edit().putString("location_type", "0").commit();
        Locations localities = start(Locations.class);

        click(root(localities), "Menu");
        assertTrue(drawerOpens(localities.findViewById(R.id.drawerLayout)));
        // South stores location_type "3" and finishes this screen; the test starts the Locations
        // intent it launched, since that is the one showing the new region.
        click(root(localities), "South");
        assertEquals("3", prefs().getString("location_type", ""));
        assertTrue(localities.isFinishing());
        localities = start(Locations.class, started(Locations.class));
        assertTrue(texts(root(localities)).containsAll(List.of("SOUTH", "Birgu", "Paola")));

        localities.onBackPressed();
        startedOnce(HeritageInfo.class);
    }
}
