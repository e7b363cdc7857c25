/*
 * Tests of the foreground timer and the coffee prompt, run on Robolectric's paused main looper
 * whose virtual clock is moved in whole TimerClass.INTERVAL steps. They seed and then read shared
 * preferences: counter_editor holds timer ticks, timer_running the timer's state, tmp_counter the
 * count of site page visits, and current_date the day of the last yes. Screens are started after
 * the preferences are seeded, so each case sets its own thresholds and dates.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 12: foreground time counted by TimerClass, and the site page's coffee prompt. */
public class CoffeeTest extends AppTest {

    /**
     * Compared as exact text, so any change to the prompt wording breaks these tests.
     */
    private static final String COFFEE = "Would you like to buy us a coffee?";

    @Test
    public void theTimerCountsForegroundTimeOnly() {
        acceptTerms();
        // setup() runs create, start and resume, which is when the timer must begin.
        ActivityController<HeritageInfo> regions = Robolectric.buildActivity(HeritageInfo.class).setup();
        assertTrue(prefs().getBoolean("timer_running", false));

        // Three intervals give exactly three ticks, one per INTERVAL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * TimerClass.INTERVAL));
        assertEquals(3, prefs().getInt("counter_editor", 0));

        regions.pause();
        assertFalse(prefs().getBoolean("timer_running", true));
        // The screen is paused, so another three intervals must leave the count at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * TimerClass.INTERVAL));
        assertEquals(3, prefs().getInt("counter_editor", 0));
    }

    @Test
    public void afterAWeekTheCounterStartsAgain() {
        acceptTerms();
        grantLocation();
        // date_last_entered_main is today, so the main screen does not offer the download;
        // current_date seven days back with counter_editor at 5 must reset the counter to 0 and
        // restart the timer.
        prefs().edit().putString("date_last_entered_main", daysAgo(0)).putString("current_date", daysAgo(7))
                .putInt("counter_editor", 5).commit();
        start(MainActivity.class);

        assertEquals(0, prefs().getInt("counter_editor", -1));
        assertTrue(prefs().getBoolean("timer_running", false));
    }

    @Test
    public void onceTheCounterReachesThreeEveryFourthSitePageAsksAndYesOpensTheCoffeePage() throws Exception {
        download();
        // counter_editor at 3 meets the threshold, and tmp_counter at 2 means this visit makes 3
        // with no prompt, while the next makes the fourth, which resets tmp_counter to 0 and shows
        // the prompt.
        prefs().edit().putString("landmark_id", "2").putInt("counter_editor", 3).putInt("tmp_counter", 2).commit();
        start(SiteInfo.class);
        assertEquals(3, prefs().getInt("tmp_counter", 0));
        assertNull(shownAlert());

        start(SiteInfo.class);
        assertEquals(0, prefs().getInt("tmp_counter", -1));
        assertEquals(COFFEE, shownAlert());
        // The prompt is the site page's own window, not a system alert that needs overlay rights.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, shownAlertDialog().getWindow().getAttributes().type);
        answer(AlertDialog.BUTTON_POSITIVE);
        started(BuyUsACoffee.class);
        // Answering yes stores today as current_date, and the seven-day wait below counts from
        // that date.
        assertEquals(daysAgo(0), prefs().getString("current_date", ""));
    }

    @Test
    public void afterAYesThePromptWaitsSevenDays() throws Exception {
        download();
        // A yes six days ago still resets tmp_counter on the fourth visit but shows no prompt; at
        // seven days the prompt returns.
        prefs().edit().putString("landmark_id", "2").putInt("counter_editor", 3).putInt("tmp_counter", 3)
                .putString("current_date", daysAgo(6)).commit();
        start(SiteInfo.class);
        assertNull(shownAlert());
        assertEquals(0, prefs().getInt("tmp_counter", -1));

        prefs().edit().putInt("tmp_counter", 3).putString("current_date", daysAgo(7)).commit();
        start(SiteInfo.class);
        assertEquals(COFFEE, shownAlert());
    }

    @Test
    public void belowThreeNoVisitIsCounted() throws Exception {
        download();
        // counter_editor at 2 is under the threshold, so tmp_counter stays at 3 and no prompt
        // appears, even though this would be the fourth visit.
        prefs().edit().putString("landmark_id", "2").putInt("counter_editor", 2).putInt("tmp_counter", 3).commit();
        start(SiteInfo.class);
        assertNull(shownAlert());
        assertEquals(3, prefs().getInt("tmp_counter", 0));
    }
}
