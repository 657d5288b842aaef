/*
 * Tests the hub's first-start welcome dialog and its rating prompt. Each new hub is checked
 * through the intents it started. Accepting the welcome keeps the hub open and stops the welcome
 * on later hubs; refusing it closes the hub and it returns. The rating prompt appears with key 32
 * set to "true" and an install time in key 5 more than three days back. "later" holds it back
 * until key 35 is also four days back, "rate now" opens the store and stops it, and "never" stops
 * it even when key 35 is old.
 */
package com.pelrator.dalbevio;

import static com.pelrator.dalbevio.InfoTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lucid_dreaming.awoken.R;
import com.pelrator.help.TextDialogActivity;
import com.pelrator.settings.AwokenPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.KeyValueStore;

/** The hub's welcome text on the first start and its rating prompt after three days. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAndRatingTest {

    /**
     * Opens a new hub and returns the rating dialog intent it started, or null if there is none.
     */
    private static Intent promptOfNewHub() {
        return started(openHub(), AskForRatingDialogActivity.class);
    }

    private static Activity answerPrompt(Intent prompt, int buttonId) {
        // Builds the prompt, presses the given button and requires the dialog to close.
        Activity dialog = Robolectric.buildActivity(AskForRatingDialogActivity.class, prompt)
                .setup().get();
        dialog.findViewById(buttonId).performClick();
        assertTrue(dialog.isFinishing());
        return dialog;
    }

    @Test
    public void welcomeShowsUntilAccepted() {
        AwokenPagerActivity hub = openHub();
        Intent welcome = started(hub, TextDialogActivity.class);
        // Type 1 selects the welcome text in TextDialogActivity.
        assertEquals(1, welcome.getIntExtra("type", 0));
        Activity dialog = Robolectric.buildActivity(TextDialogActivity.class, welcome).setup().get();
        dialog.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // The hub gets RESULT_OK back from the welcome and stays open; the next hub starts no
        // welcome, so the acceptance has been stored.
        shadowOf(hub).receiveResult(welcome, Activity.RESULT_OK, null);
        assertFalse(hub.isFinishing());
        assertNull(started(openHub(), TextDialogActivity.class));
    }

    @Test
    public void refusingTheWelcomeClosesTheHub() {
        AwokenPagerActivity hub = openHub();
        Intent welcome = started(hub, TextDialogActivity.class);
        // A refused welcome closes the hub, and the next hub shows the welcome again.
        shadowOf(hub).receiveResult(welcome, Activity.RESULT_CANCELED, null);
        assertTrue(hub.isFinishing());
        assertNotNull(started(openHub(), TextDialogActivity.class));
    }

    @Test
    public void ratingPromptAfterThreeDaysThenLaterAndRateNow() {
        KeyValueStore.putValue(32, "true", app());
        assertNull(promptOfNewHub());
        // An install time two days back is under the three days, so no prompt appears; at four
        // days one does.
        KeyValueStore.putValue(5, "" + (System.currentTimeMillis() - 2 * DAY), app());
        assertNull(promptOfNewHub());

        KeyValueStore.putValue(5, "" + (System.currentTimeMillis() - 4 * DAY), app());
        answerPrompt(promptOfNewHub(), R.id.later_button);
        // Right after "later" no prompt appears; it returns once key 35 is also set four days
        // back.
        assertNull(promptOfNewHub());

        KeyValueStore.putValue(35, "" + (System.currentTimeMillis() - 4 * DAY), app());
        Activity rated = answerPrompt(promptOfNewHub(), R.id.ok_button);
        Intent store = shadowOf(rated).getNextStartedActivity();
        assertEquals("market://details?id=com.lucid_dreaming.awoken", store.getDataString());
        // After "rate now" opens the store page, no later hub prompts again.
        assertNull(promptOfNewHub());
    }

    @Test
    public void neverRateStopsThePrompt() {
        KeyValueStore.putValue(32, "true", app());
        KeyValueStore.putValue(5, "" + (System.currentTimeMillis() - 4 * DAY), app());
        answerPrompt(promptOfNewHub(), R.id.never_button);
        KeyValueStore.putValue(35, "" + (System.currentTimeMillis() - 4 * DAY), app());
        // Even with key 35 four days back, "never" keeps the prompt away.
        assertNull(promptOfNewHub());
    }
}
