/*
 * Tests that open a screen, tap its "Menu" text, check the drawer opens with drawerOpens, then tap
 * entries inside the drawer pane and check which activity starts or which toast appears. The main
 * screen case sets today as date_last_entered_main so no download prompt gets in the way.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the drawers of the main, landmarks and site screens (the localities' one is in LocationsTest). */
public class DrawerTest extends AppTest {

    @Test
    public void theMainDrawerOpensTheMapAndNearMe() {
        acceptTerms();
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).commit();
        MainActivity main = start(MainActivity.class);
        // R.id.contraint is the drawer layout of both the main and site screens.
        ViewGroup drawerLayout = main.findViewById(R.id.contraint);

        click(drawerLayout, "Menu");
        assertTrue(drawerOpens(drawerLayout));
        // The search is limited to the layout's second child, the drawer pane, so a matching label
        // in the screen's content is not tapped instead.
        click(drawerLayout.getChildAt(1), "Map");
        started(MapActivity.class);
        click(drawerLayout.getChildAt(1), "Near me");
        started(NearMe.class);
    }

    @Test
    public void theLandmarksAndSiteScreensOpenTheirDrawers() throws Exception {
        download();
        // Locality 1 and landmark 3 are seeded so both screens have data to show.
        prefs().edit().putString("location_id", "1").putString("location", "1").putString("landmark_id", "3").commit();
        LandMarks landmarks = start(LandMarks.class);
        click(root(landmarks), "Menu");
        assertTrue(drawerOpens(landmarks.findViewById(R.id.drawerLayout)));

        SiteInfo site = start(SiteInfo.class);
        ViewGroup drawerLayout = site.findViewById(R.id.contraint);
        click(drawerLayout, "Menu");
        assertTrue(drawerOpens(drawerLayout));
        click(drawerLayout.getChildAt(1), "About this site");
        // This entry only shows a toast, so its text is the whole check.
        assertEquals("Entered here About this site", ShadowToast.getTextOfLatestToast());
    }
}
