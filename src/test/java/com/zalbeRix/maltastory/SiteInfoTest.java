/*
 * Robolectric checks of the SiteInfo page for a landmark chosen through the landmark_id
 * preference. open() destroys the page before, builds a new one with an ActivityController and
 * waits until the ad image strip has children. The checks read the title, the image pager, the
 * static DBHelper lists restOfImages and adsForLandMark, the description split around the ad
 * pagers, the gallery dialog and the Home button. They then check where back leads, set by the
 * openedFromNearMe, openedFromMap and notification cases.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbeRix.zalbeRix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 8: the site page, and where back leads from it. */
public class SiteInfoTest extends AppTest {

    /**
     * Controller of the page now open, kept so the next open() can destroy it; null before the
     * first open.
     */
    private ActivityController<SiteInfo> shown;

    /** Opens the landmark's site page; the host destroys the one before, as its new task clears it. */
    private SiteInfo open(String landmarkId) throws Exception {
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        // Committed before setup, so the page that is built reads this landmark.
        prefs().edit().putString("landmark_id", landmarkId).commit();
        shown = Robolectric.buildActivity(SiteInfo.class).setup();
        SiteInfo site = shown.get();
        LinearLayout adImages = site.findViewById(R.id.scrollLnear);
        // The strip always gets at least its white bar (a landmark without ads ends with one
        // child), so this wait ends even when there are no ads.
        idleUntil(() -> adImages.getChildCount() > 0);
        return site;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theSitePageShowsItsImagesDescriptionAndAds() throws Exception {
        download();
        SiteInfo site = open("1");

        assertEquals("St. John's Co-Cathedral", text(site.findViewById(R.id.text_view_id)));
        ViewPager images = site.findViewById(R.id.viewPager);
        // The three image names match the three pager pages and the three tab dots checked next.
        assertEquals(List.of("stjohns.png", "stjohns_nave.png", "stjohns_oratory.png"), DBHelper.restOfImages);
        assertEquals(3, images.getAdapter().getCount());
        assertEquals(3, ((TabLayout) site.findViewById(R.id.tabDots)).getTabCount());

        // The description's halves, split by sentence ("St." ends none), around the in-text ad pager,
        // then the after-text ad pager.
        LinearLayout description = site.findViewById(R.id.linear_layout);
        assertEquals("St. John's Co-Cathedral was built by the Order of St. John between 1573 and 1578."
                + " Its plain facade hides one of the richest baroque interiors in Europe, painted by Mattia Preti.",
                text(description.getChildAt(0)));
        // The ad pager inside the text has id 12, and the one after the text has id 13.
        assertEquals(12, description.getChildAt(1).getId());
        assertEquals(" The oratory holds Caravaggio's Beheading of St. John the Baptist.\nThe floor is made of some four hundred marble tombstones of knights!",
                text(description.getChildAt(2)));
        assertEquals(13, description.getChildAt(3).getId());
        // The after-text pager holds 2 ads, and the strip has 5 children: 1 bar plus 2 × (image
        // and bar).
        assertEquals(2, ((ViewPager) description.getChildAt(3)).getAdapter().getCount());
        // A white bar, then each ad image followed by a bar.
        assertEquals(5, ((LinearLayout) site.findViewById(R.id.scrollLnear)).getChildCount());

        // Tapping page 0 opens the gallery dialog with all three images.
        click(images, 0);
        Dialog gallery = ShadowDialog.getLatestDialog();
        assertTrue(gallery.isShowing());
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        click(root(site), "Home");
        started(MainActivity.class);
    }

    @Test
    public void aNewSitePageDropsThePreviousLandmarksImagesAndAds() throws Exception {
        download();
        open("1");
        // Opening landmark 2 after 1 shows that the lists are replaced, not added to: only
        // palace.png is left, and no ads.
        SiteInfo site = open("2");

        assertEquals(List.of("palace.png"), DBHelper.restOfImages);
        assertTrue(DBHelper.adsForLandMark.isEmpty());
        // No ads: the two halves only, and the lone white bar.
        assertEquals(2, ((LinearLayout) site.findViewById(R.id.linear_layout)).getChildCount());
        assertEquals(1, ((LinearLayout) site.findViewById(R.id.scrollLnear)).getChildCount());
    }

    @Test
    public void backLeadsWhereTheSiteWasOpenedFrom() throws Exception {
        download();
        // Each backFrom sets its key to 1; the NearMe and map cases clear their key after use,
        // which the asserts check, so an older flag does not steer a later back.
        backFrom("1", "openedFromNearMe", NearMe.class);
        assertEquals(0, prefs().getInt("openedFromNearMe", 1));
        backFrom("1", "openedFromMap", MapActivity.class);
        assertEquals(0, prefs().getInt("openedFromMap", 1));
        // By now openedFromNearMe and openedFromMap are both 0, so with only the "none" key set,
        // back goes to LandMarks.
        backFrom("1", "none", LandMarks.class);
        // A notification's landmark id ends in a comma: back then goes to the regions.
        backFrom("1,", "openedFromMap", HeritageInfo.class);
        // In the comma case openedFromMap is left at 1, not cleared.
        assertEquals(1, prefs().getInt("openedFromMap", 0));
    }

    /**
     * Each call goes through open(), so the page of the call before is destroyed first.
     */
    private void backFrom(String landmarkId, String origin, Class<? extends Activity> expected) throws Exception {
        prefs().edit().putInt(origin, 1).commit();
        open(landmarkId).onBackPressed();
        started(expected);
    }
}
