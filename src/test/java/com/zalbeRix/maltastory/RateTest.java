/*
 * Robolectric checks of RateClass's rating prompt, shown when MainActivity launches. Each check
 * seeds the preferences passedCreate, last_shown_date and rate_date, calls launch(), then reads
 * RateClass.rateDialog and the preferences back. Together they cover the first launch, every fifth
 * launch on the day the prompt was shown, seven days after rating, and a refusal, which stops both
 * the counting and the prompt.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Job 11: the rating prompt at launch, its date and counter rules, and its buttons. */
public class RateTest extends AppTest {

    /**
     * Terms are accepted and location granted so MainActivity goes past those screens. rateDialog
     * is static and outlives a launch, so it is reset to null here; otherwise shown() would still
     * see the dialog of the launch before.
     */
    private MainActivity launch() {
        acceptTerms();
        grantLocation();
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).commit();
        RateClass.rateDialog = null;
        return start(MainActivity.class);
    }

    /**
     * False when this launch built no dialog, which leaves rateDialog null after launch() reset
     * it.
     */
    private static boolean shown() {
        return RateClass.rateDialog != null && RateClass.rateDialog.isShowing();
    }

    @Test
    public void eachLaunchCountsAndThePromptsButtonsWork() {
        launch();
        assertTrue(shown());
        assertEquals(1, prefs().getInt("passedCreate", 0));
        assertEquals(daysAgo(0), prefs().getString("last_shown_date", ""));

        // Rate now leaves RateClass.rateDialog set, so the same dialog's Remind me later can be
        // clicked next.
        click(RateClass.rateDialog.getWindow().getDecorView(), "Rate now");
        assertEquals(daysAgo(0), prefs().getString("rate_date", ""));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        click(RateClass.rateDialog.getWindow().getDecorView(), "Remind me later");
        assertFalse(shown());

        // Both dates are removed so the next launch shows the prompt again; a rate_date of today
        // would keep it away for seven days.
        prefs().edit().remove("rate_date").remove("last_shown_date").commit();
        launch();
        click(RateClass.rateDialog.getWindow().getDecorView(), "No, thanks");
        assertFalse(shown());
        assertEquals(-1, prefs().getInt("rate", 0));
        // Once declined, launches are no longer counted and the prompt stays away.
        launch();
        assertFalse(shown());
        assertEquals(2, prefs().getInt("passedCreate", 0));
    }

    @Test
    public void onTheDayItWasShownItComesBackEveryFifthLaunch() {
        // Worked numbers: a count of 2 with last_shown_date today becomes 3 at launch, and the
        // prompt stays hidden; a preset count of 4 makes the next launch show it.
        prefs().edit().putString("last_shown_date", daysAgo(0)).putInt("passedCreate", 2).commit();
        launch();
        assertFalse(shown());
        assertEquals(3, prefs().getInt("passedCreate", 0));

        prefs().edit().putInt("passedCreate", 4).commit();
        launch();
        assertTrue(shown());

        // On a later day a count of 5 still shows the prompt.
        prefs().edit().putString("last_shown_date", daysAgo(1)).putInt("passedCreate", 5).commit();
        launch();
        assertTrue(shown());
    }

    @Test
    public void afterRatingItComesBackEverySevenDays() {
        // Six days after rating it stays hidden and seven days after it shows, so the seventh day
        // is the first one included.
        prefs().edit().putString("rate_date", daysAgo(6)).commit();
        launch();
        assertFalse(shown());

        prefs().edit().putString("rate_date", daysAgo(7)).commit();
        launch();
        assertTrue(shown());
    }
}
