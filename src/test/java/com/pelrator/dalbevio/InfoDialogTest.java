/*
 * Tests InfoDialogActivity, opened by the hub's main button: rate opens the store page, share
 * sends the app link, about opens the text dialog and the tip button records a tip. Purchases come
 * from BillingClient's test hooks. A click records key 3 and shows the thanks text only once a
 * matching purchase has been granted. Purchases granted in a test are cleared after it, so the
 * next test starts with none.
 */
package com.pelrator.dalbevio;

import static com.pelrator.dalbevio.InfoTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lucid_dreaming.awoken.R;
import com.pelrator.help.TextDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.KeyValueStore;

/** The info dialog behind the hub's main button: rate, share, about and the tip jar. */
@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

    @After
    public void forgetPurchases() {
        BillingClient.clearPurchasesForTest();
    }

    private static InfoDialogActivity openInfoDialog() {
        Intent intent = click(openHub(), R.id.mainButton, InfoDialogActivity.class);
        InfoDialogActivity dialog = Robolectric.buildActivity(InfoDialogActivity.class, intent)
                .setup().get();
        idle();
        return dialog;
    }

    /**
     * Drains the earlier starts first, so the intent returned is the first one that this click
     * started.
     */
    private static Intent clickForIntent(Activity activity, int viewId) {
        started(activity, Object.class);
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheStorePageAndShareSendsTheAppLink() {
        InfoDialogActivity dialog = openInfoDialog();

        Intent rate = clickForIntent(dialog, R.id.rate_button);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate button opens the store page of the app's package through the market scheme.
        assertEquals("market://details?id=com.lucid_dreaming.awoken", rate.getDataString());

        Intent share = clickForIntent(dialog, R.id.share_button);
        // The started intent carries the actual send intent in its EXTRA_INTENT extra.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.lucid_dreaming.awoken",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheAboutText() {
        InfoDialogActivity dialog = openInfoDialog();
        Intent about = clickForIntent(dialog, R.id.about_button);
        // The about dialog is requested as type 3; the welcome dialog uses type 1.
        assertEquals(3, about.getIntExtra("type", 0));

        Activity text = Robolectric.buildActivity(TextDialogActivity.class, about).setup().get();
        // Only the first line of the dialog text is checked.
        assertEquals("About Awoken",
                ((TextView) text.findViewById(R.id.dialog_text)).getText().toString().split("\n")[0]);
    }

    @Test
    public void aTipOnlyFromAPurchaseAndThenTheDialogThanks() {
        InfoDialogActivity dialog = openInfoDialog();
        TextView intro = dialog.findViewById(R.id.text_intro);
        String thanks = dialog.getString(R.string.thank_you_for_donations);

        dialog.findViewById(R.id.donate_button).performClick();
        idle();
        // Without a purchase, the tip button leaves key 3 unset.
        assertNull(KeyValueStore.getValue(3, app()));

        // Once "tip_a_dollar" is granted, the same click stores key 3 and swaps the intro for the
        // thanks text.
        BillingClient.grantPurchaseForTest("tip_a_dollar");
        dialog.findViewById(R.id.donate_button).performClick();
        idle();
        assertNotNull(KeyValueStore.getValue(3, app()));
        assertEquals(thanks, intro.getText().toString());

        // A newly opened dialog shows the thanks again, so it reads the stored tip rather than
        // state kept in memory.
        InfoDialogActivity again = openInfoDialog();
        assertEquals(thanks, ((TextView) again.findViewById(R.id.text_intro)).getText().toString());
    }
}
