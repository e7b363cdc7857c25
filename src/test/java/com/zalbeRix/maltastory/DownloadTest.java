/*
 * Tests of the download flow started by the main screen's prompt, checked afterwards through
 * DBHelper queries, the image files in app storage and the date_last_entered_main and progress
 * preferences. The cases vary the stored date (six days, seven days, or a date that does not
 * parse), the answer to the prompt, and the server address. Stale rows are inserted before
 * download() to show what a full refresh replaces.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** Job 3: the download prompt, its four steps against the server, and the 7-day refresh rules. */
public class DownloadTest extends AppTest {

    @Test
    public void yesRunsTheFourStepsIntoTheDatabaseAndFiles() throws Exception {
        download();

        DBHelper db = new DBHelper(app);
        // Region 0 has five localities and region 1 has two; there are 15 landmarks, five of them
        // in locality 1.
        assertEquals(5, db.getLocsCount(0));
        assertEquals(2, db.getLocsCount(1));
        assertEquals(15, db.getPageAllElementsLandMark().size());
        assertEquals(5, db.getLandsCount(1));
        assertEquals("Valletta", db.getLocation(1));
        // The localities and landmarks after the fourth of their place go on page 2.
        assertEquals(Arrays.asList("Sliema"), db.getPageAllElements(2, 0));
        assertEquals(Arrays.asList("Manoel Theatre"), db.getPageAllElementsLandMark(2, 1));
        assertEquals(Arrays.asList("5"), db.getAllElementsIDsLandMarks(2, 1));

        // Each image must exist and decode to a bitmap, so an empty or non-image file fails here,
        // not only a missing one.
        for (String image : new String[]{"center.jpeg", "gozo.jpeg", "valletta.jpeg", "stpaulsbay.jpeg", "stjohnscocathedral.jpeg", "halsaflienihypogeum.jpeg"}) {
            File file = app.getFileStreamPath(image);
            assertTrue(image, file.exists());
            assertNotNull(image, BitmapFactory.decodeFile(file.getPath()));
        }
        // A finished download stamps today, which later starts the seven-day window.
        assertEquals(daysAgo(0), prefs().getString("date_last_entered_main", ""));
    }

    @Test
    public void noLeavesEverythingAsItWas() throws Exception {
        acceptTerms();
        grantLocation();
        start(MainActivity.class);
        answer(AlertDialog.BUTTON_NEGATIVE);

        assertNull(shownAlert());
        assertFalse(prefs().contains("progress"));
        assertEquals(0, new DBHelper(app).getProfilesCount());
    }

    @Test
    public void thePromptComesBackAfterSevenDays() {
        acceptTerms();
        grantLocation();
        // Six days back gives no prompt and seven days back does, so the seven-day boundary is
        // inclusive.
        prefs().edit().putString("date_last_entered_main", daysAgo(6)).commit();
        start(MainActivity.class);
        assertNull(shownAlert());

        prefs().edit().putString("date_last_entered_main", daysAgo(7)).commit();
        start(MainActivity.class);
        assertEquals(DOWNLOAD, shownAlert());
    }

    @Test
    public void withinSevenDaysTheChainStopsAfterTheFrontImages() throws Exception {
        acceptTerms();
        grantLocation();
        // Three days back is inside the window: the chain fetches the front images, then stops
        // with progress at -1 and no localities stored.
        prefs().edit().putString("date_last_entered_main", daysAgo(3)).commit();
        MainActivity main = start(MainActivity.class);
        // No localities are stored, so the menu offers the download.
        main.goToMenu(null);
        answer(AlertDialog.BUTTON_POSITIVE);
        // south.jpeg appearing is the signal that the front-image step has run.
        idleUntil(() -> app.getFileStreamPath("south.jpeg").exists());

        assertEquals(0, new DBHelper(app).getProfilesCount());
        assertEquals(-1, prefs().getInt("progress", 0));
    }

    @Test
    public void afterSevenDaysTheLocalitiesAreReplaced() throws Exception {
        // Locality 99 is a stale row; after a refresh past seven days it is gone and 11 localities
        // are stored.
        new DBHelper(app).insertData("Old", "old.jpeg", 0, "old.png", 99, 1);
        prefs().edit().putString("date_last_entered_main", daysAgo(7)).commit();
        download();

        DBHelper db = new DBHelper(app);
        assertEquals("", db.getLocation(99));
        assertEquals(11, db.getProfilesCount());
    }

    @Test
    public void anUnreadableDateCountsAsOld() throws Exception {
        new DBHelper(app).insertData("Old", "old.jpeg", 0, "old.png", 99, 1);
        // A date string that does not parse is treated like one older than seven days, so the
        // stale row is replaced and all 15 landmarks arrive.
        prefs().edit().putString("date_last_entered_main", "18-Xyz-2026").commit();
        download();

        DBHelper db = new DBHelper(app);
        assertEquals("", db.getLocation(99));
        assertEquals(15, db.getPageAllElementsLandMark().size());
    }

    @Test
    public void aFailedServerLeavesTheMenuLocked() throws Exception {
        // The static server address is swapped for a local port that should refuse connections;
        // finally restores it even if download() throws, so later tests reach the real server.
        String server = MainActivity.ip_address;
        MainActivity.ip_address = "http://localhost:9/";
        try {
            download();
        } finally {
            MainActivity.ip_address = server;
        }
        // After the failure the reopened main screen shows no prompt, but with no localities
        // stored the menu tap offers the download again.
        MainActivity main = start(MainActivity.class);
        assertNull(shownAlert());
        main.goToMenu(null);

        assertEquals(0, new DBHelper(app).getProfilesCount());
        assertEquals(DOWNLOAD, shownAlert());
    }
}
