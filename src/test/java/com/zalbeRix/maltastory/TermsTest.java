/*
 * Robolectric checks of the terms gate: MainActivity shows no contraint view and starts
 * TermsAndConditions until the terms are accepted. Accepting sets terms_and_conds and
 * terms_and_conds_1 to 1 and returns to MainActivity, or, when opened_frm_not_tc is 1, goes to
 * SiteInfo and clears that flag.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;

/** Job 1: the terms screen until they are accepted. */
public class TermsTest extends AppTest {

    @Test
    public void untilAcceptedTheMainScreenOpensTheTermsAndAcceptingReturnsToIt() {
        MainActivity main = start(MainActivity.class);
        // No contraint view means the main content was not shown before acceptance.
        assertNull(main.findViewById(R.id.contraint));

        TermsAndConditions terms = start(TermsAndConditions.class, started(TermsAndConditions.class));
        click(root(terms), "Accept");

        assertEquals(1, prefs().getInt("terms_and_conds_1", 0));
        assertEquals(1, prefs().getInt("terms_and_conds", 0));
        main = start(MainActivity.class, started(MainActivity.class));
        assertNotNull(main.findViewById(R.id.contraint));
    }

    @Test
    public void openedFromANotificationAcceptingGoesOnToTheSite() {
        prefs().edit().putInt("opened_frm_not_tc", 1).commit();
        TermsAndConditions terms = start(TermsAndConditions.class);
        click(root(terms), "Accept");

        started(SiteInfo.class);
        // The flag is reset to 0, so a later accept goes back to the main screen instead.
        assertEquals(0, prefs().getInt("opened_frm_not_tc", 1));
    }
}
