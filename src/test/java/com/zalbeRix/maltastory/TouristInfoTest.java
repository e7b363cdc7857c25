/*
 * Checks that the main screen's Tourist info button starts TouristInfo, that the page shows the
 * 112 emergency number, and that back returns to MainActivity.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the tourist info page. */
public class TouristInfoTest extends AppTest {

    @Test
    public void theMainScreenOpensTheTouristInfoAndBackReturns() {
        acceptTerms();
        // Terms are accepted first so MainActivity gets past the terms screen and shows its own
        // buttons.
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).commit();
        MainActivity main = start(MainActivity.class);
        click(root(main), "Tourist info");

        TouristInfo info = start(TouristInfo.class, started(TouristInfo.class));
        assertTrue(texts(root(info)).stream().anyMatch(text -> text.contains("Emergency: 112")));
        info.onBackPressed();
        started(MainActivity.class);
    }
}
