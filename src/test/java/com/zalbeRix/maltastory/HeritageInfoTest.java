/*
 * Tests of the regions screen: after a download each of its four image buttons must show a stored
 * image, and a tap by label stores location_type and opens Locations, while back returns to
 * MainActivity. Offline, a tap must only show the network dialog.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;

/** Job 5: the four regions. */
public class HeritageInfoTest extends AppTest {

    @Test
    public void theRegionsShowTheirStoredImagesAndATapOpensTheirLocalities() throws Exception {
        download();
        HeritageInfo regions = start(HeritageInfo.class);
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            assertNotNull(((ImageView) regions.findViewById(id)).getDrawable());
        }

        // The region labelled "2" stores location_type "2".
        click(root(regions), "2");
        assertEquals("2", prefs().getString("location_type", ""));
        started(Locations.class);

        regions.onBackPressed();
        started(MainActivity.class);
    }

    @Test
    public void offlineATapOnlyShowsADialog() {
        HeritageInfo regions = start(HeritageInfo.class);
        // The network is cut after the screen starts, so only the tap sees it.
        offline();
        regions.findViewById(R.id.button1).performClick();

        assertEquals("You need to have a network connection in order to see the locations", shownAlert());
        // No activity starts and location_type stays empty, so the dialog is the only effect.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs().getString("location_type", ""));
    }
}
