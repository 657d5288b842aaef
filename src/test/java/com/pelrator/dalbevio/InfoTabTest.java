/*
 * Tests the hub's info tab: its headlines open articles, achievements, patterns and the dream
 * cloud, and the upgrade button works through a purchase. Achievements must count journal rows
 * from the provider without the flagged-deleted ones, plus the counters in keys 30 and 31. The
 * upgrade needs BillingClient's granted "upgrade" purchase; it then stores key 4 as "true", hides
 * the button and keeps banners off on later screens. Purchases granted in a test are cleared after
 * it.
 */
package com.pelrator.dalbevio;

import static com.pelrator.dalbevio.InfoTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.lucid_dreaming.awoken.R;
import com.pelrator.dreamcloud.CloudDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.KeyValueStore;

/** The info tab of the hub: articles, achievements, upgrade and the dream cloud headline. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

    @After
    public void forgetPurchases() {
        BillingClient.clearPurchasesForTest();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void headlinesOpenTheMatchingArticles() {
        Activity hub = openInfoTab();
        // Both headlines are clicked on one hub; because click drains earlier starts, each intent
        // belongs to its own headline.
        Intent first = click(hub, R.id.what_is_lucid_dreaming, ArticleActivity.class);
        Intent second = click(hub, R.id.how_do_i_learn, ArticleActivity.class);

        Activity article = Robolectric.buildActivity(ArticleActivity.class, first).setup().get();
        assertTrue(text(article, R.id.articleText).startsWith("What is lucid dreaming?"));
        article = Robolectric.buildActivity(ArticleActivity.class, second).setup().get();
        assertTrue(text(article, R.id.articleText).startsWith("How do I learn lucid dreaming?"));
    }

    @Test
    public void achievementsCountTheRealDataWithoutDeletedEntries() {
        // Three rows, one of them flagged deleted; keys 30 and 31 hold the reality-check and
        // dream-clue counts as strings.
        addEntry("A plain dream", 0, 0);
        addEntry("A lucid dream", 1, 0);
        addEntry("A deleted lucid dream", 1, 1);
        KeyValueStore.putValue(30, "12", app());
        KeyValueStore.putValue(31, "4", app());

        Intent intent = click(openInfoTab(), R.id.oneironaut_headline, AchievementSpaceActivity.class);
        Activity achievements = Robolectric.buildActivity(AchievementSpaceActivity.class, intent)
                .setup().get();

        // The first start's welcome entry plus the two kept here.
        assertEquals("Journal entries: 3", text(achievements, R.id.journal_entries));
        assertEquals("Reality checks: 12", text(achievements, R.id.reaily_checks));
        assertEquals("Dream clues: 4", text(achievements, R.id.dream_clues));
        // Only one lucid dream counts, because the second lucid entry is flagged deleted.
        assertEquals("Lucid dreams: 1", text(achievements, R.id.lucid_dreams));
    }

    @Test
    public void upgradeNeedsAPurchaseThenHidesTheButtonAndTheAds() {
        // Key 6 is set to "true" first, the value that hasValue reads.
        KeyValueStore.putValue(6, "true", app());
        Activity hub = openInfoTab();
        View upgrade = hub.findViewById(R.id.button_upgrade_button);

        upgrade.performClick();
        idle();
        // Without a purchase, the click leaves key 4 unset and the button visible.
        assertNull(KeyValueStore.getValue(4, app()));
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        // Once "upgrade" is granted, the same click stores key 4 as "true" and hides the button.
        BillingClient.grantPurchaseForTest("upgrade");
        upgrade.performClick();
        idle();
        assertEquals("true", KeyValueStore.getValue(4, app()));
        assertEquals(View.GONE, upgrade.getVisibility());

        Intent intent = click(hub, R.id.what_is_lucid_dreaming, ArticleActivity.class);
        Activity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        // An article opened after the upgrade shows no banner and makes no ad request.
        AdView banner = article.findViewById(R.id.adview);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(banner.getRequestForTest());
    }

    @Test
    public void communityHeadlineOpensTheDreamCloud() {
        Activity hub = openInfoTab();
        // The community headline only has to start CloudDialogActivity.
        assertNotNull(click(hub, R.id.community_headline, CloudDialogActivity.class));
    }
}
