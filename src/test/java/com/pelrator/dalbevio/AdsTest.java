/*
 * Checks the banner on the hub's adview. On a fresh install it is hidden and makes no ad request.
 * After onCreate runs again, as on a later app start, with key 5 holding an install time four days
 * back, it is shown and requested. Once key 4 holds "true", it is hidden again. A new hub is
 * opened for each check, so the banner is set up from the keys stored at that point.
 */
package com.pelrator.dalbevio;

import static com.pelrator.dalbevio.InfoTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;
import com.pelrator.theme.AwokenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.database.KeyValueStore;

/** Banners show only once a start finds the install more than three days old, never with the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static AdView hubBanner() {
        return openHub().findViewById(R.id.adview);
    }

    @Test
    public void bannersAfterTheFirstThreeDaysAndNotWithTheUpgrade() {
        // The first hub, right after the install, must neither show the banner nor load an ad.
        AdView banner = hubBanner();
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(banner.getRequestForTest());

        // A later start, four days after the install.
        KeyValueStore.putValue(5, "" + (System.currentTimeMillis() - 4 * DAY), app());
        ((AwokenApplication) app()).onCreate();
        // Key 5 now holds an install time four days back, and onCreate has run again.
        banner = hubBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getRequestForTest());

        // Only key 4 changes; the newly opened hub must drop the banner without a further
        // onCreate.
        KeyValueStore.putValue(4, "true", app());
        banner = hubBanner();
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(banner.getRequestForTest());
    }
}
