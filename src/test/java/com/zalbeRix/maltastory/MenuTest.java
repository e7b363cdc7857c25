/*
 * Tests that the main screen's "Heritage sites" entry opens the regions only after a complete
 * download, and otherwise offers the download again.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 4: the menu opens the regions only after a whole download. */
public class MenuTest extends AppTest {

    @Test
    public void theMenuOpensTheRegionsOnceEverythingIsDownloaded() throws Exception {
        MainActivity main = download();
        click(root(main), "Heritage sites");
        started(HeritageInfo.class);
    }

    @Test
    public void anUnfinishedDownloadIsOfferedAgainAndRefreshedWhole() throws Exception {
        download();
        // A progress value of 2 marks an unfinished download; the tap offers the download again
        // and removes date_last_entered_main, so the next run refreshes everything.
        prefs().edit().putInt("progress", 2).commit();
        MainActivity main = start(MainActivity.class);
        click(root(main), "Heritage sites");

        assertEquals(DOWNLOAD, shownAlert());
        assertFalse(prefs().contains("date_last_entered_main"));
    }
}
