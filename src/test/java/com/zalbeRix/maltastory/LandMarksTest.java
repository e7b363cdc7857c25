/*
 * Tests of one locality's landmark pages, with openValletta() as the shared setup: download, seed
 * locality 1, open LandMarks. They check the title, the page count and the "n/pages" labels, that
 * a tap stores landmark_id and opens SiteInfo, and that back steps through pages before leaving.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;

import java.util.List;

/** Job 7: a locality's landmarks, four to a page, "n/pages". */
public class LandMarksTest extends AppTest {

    private LandMarks openValletta() throws Exception {
        download();
        // Both location_id and location are set to "1", since the screen is given each of them.
        prefs().edit().putString("location_id", "1").putString("location", "1").commit();
        return start(LandMarks.class);
    }

    @Test
    public void aLocalitysLandmarksFourToAPageAndATapOpensTheSite() throws Exception {
        LandMarks landmarks = openValletta();

        assertEquals("Valletta", ((TextView) landmarks.findViewById(R.id.text_view_id)).getText().toString());
        // LandMarks.page is static: five landmarks at four per page make 2 pages.
        assertEquals(2, LandMarks.page);
        assertTrue(texts(root(landmarks)).containsAll(List.of("1/2", "St. John's Co-Cathedral", "Grandmaster's Palace",
                "Upper Barrakka Gardens", "Fort St. Elmo", "2/2", "Manoel Theatre")));

        click(root(landmarks), "4");
        assertEquals("4", prefs().getString("landmark_id", ""));
        started(SiteInfo.class);
    }

    @Test
    public void backGoesToTheFirstPageThenToTheLocalities() throws Exception {
        LandMarks landmarks = openValletta();
        // Starting on the second page shows that the first back only returns to page 0 without
        // starting anything, and the second opens Locations.
        landmarks.myViewPager.setCurrentItem(1);

        landmarks.onBackPressed();
        assertEquals(0, landmarks.myViewPager.getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());

        landmarks.onBackPressed();
        started(Locations.class);
    }
}
