/*
 * Drives DreamPatternsActivity, opened from the info tab's headline, through its gates and its
 * word list. Without key 4 set to "true" it starts the premium dialog. A locked session with a PIN
 * in key 19 makes it finish with a toast. Otherwise it counts words from the journal, and a long
 * click hides or unhides a word, options_button switches between counted and hidden words, and a
 * click on a word lists the entries that contain it. Background tasks run inline and idle() drains
 * the main looper, so the lists are filled before each assert.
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
import com.pelrator.pellerex.NewJournalEntryActivity;
import com.pelrator.theme.AwokenApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dalbevio.WordListAdapter;
import app.database.KeyValueStore;
import pellerex.JournalListAdapter;

/** Dream patterns from the info tab: the premium gate, the PIN, counting, hiding, the entries. */
@RunWith(RobolectricTestRunner.class)
public class DreamPatternsTest {

    @Before
    public void runWordLoadingInline() {
        // Runs each AsyncTask on the calling thread, so the word loading has finished by the time
        // setup and idle() return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreTheLockFlag() {
        // sessionLocked is a static field and outlives a test, so it is put back to true for the
        // next one.
        AwokenApplication.sessionLocked = true;
    }

    private static DreamPatternsActivity openPatterns() {
        // click returns the intent the headline started; that intent is then built into the real
        // screen.
        Intent intent = click(openInfoTab(), R.id.dream_analyzer_headline, DreamPatternsActivity.class);
        DreamPatternsActivity patterns = Robolectric.buildActivity(DreamPatternsActivity.class, intent)
                .setup().get();
        idle();
        return patterns;
    }

    /**
     * Renders the adapter's rows as "word=count" strings, for example "flying=3", in adapter
     * order.
     */
    private static List<String> shown(DreamPatternsActivity patterns) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < patterns.wordAdapter.getCount(); i++) {
            WordEntry entry = patterns.wordAdapter.getItem(i);
            words.add(entry.word + "=" + entry.count);
        }
        return words;
    }

    @Test
    public void withoutTheUpgradeThePremiumDialogShowsAndClosesThePatterns() {
        DreamPatternsActivity patterns = openPatterns();
        // Without the upgrade, the screen starts the premium dialog and never builds a word
        // adapter.
        Intent premium = started(patterns, DreamPatternPremiumDialogActivity.class);
        assertNotNull(premium);
        assertNull(patterns.wordAdapter);

        Activity dialog = Robolectric.buildActivity(DreamPatternPremiumDialogActivity.class, premium)
                .setup().get();
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(dialog.isFinishing());
        // Once the dialog's result comes back as RESULT_CANCELED, the patterns screen must close
        // too.
        shadowOf(patterns).receiveResult(premium, Activity.RESULT_CANCELED, null);
        assertTrue(patterns.isFinishing());
    }

    @Test
    public void aLockedJournalKeepsThePatternsClosed() {
        // Upgrade present, PIN "1234" in key 19 and the session locked: the screen must refuse to
        // open.
        KeyValueStore.putValue(4, "true", app());
        KeyValueStore.putValue(19, "1234", app());
        AwokenApplication.sessionLocked = true;

        DreamPatternsActivity patterns = openPatterns();
        assertTrue(patterns.isFinishing());
        assertEquals(app().getString(R.string.pin_unlock_your_dream_journal_to_see_dream_patterns),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsHidesAndUnhidesWordsAndOpensTheirEntries() {
        KeyValueStore.putValue(4, "true", app());
        // First entry: "Flying", "flying" and "Flying!" give flying 3, and "#Ocean" counts as
        // #ocean. The second entry adds sea and #ocean again, so both reach 2. The third entry is
        // flagged deleted and adds nothing.
        long flying = addEntry("Flying, flying over the sea. Flying! #Ocean", 1, 0);
        long sea = addEntry("The calm sea #ocean", 0, 0);
        addEntry("Flying flying flying #ocean", 0, 1);

        DreamPatternsActivity patterns = openPatterns();
        List<String> words = shown(patterns);
        // Hashtags first, then words by falling count; deleted entries and punctuation not counted.
        assertEquals("#ocean=2", words.get(0));
        // Row 1 comes after the one hashtag row, so it is the most counted plain word.
        assertEquals("flying=3", words.get(1));
        assertTrue(words.indexOf("sea=2") < words.indexOf("calm=1"));
        assertFalse(words.contains(",=1") || words.contains("!=1"));

        // A long click on row 1 (flying) hides that word from the counted list.
        patterns.wordList.getOnItemLongClickListener().onItemLongClick(patterns.wordList, null, 1, 1);
        idle();
        assertFalse(shown(patterns).toString().contains("flying"));

        // options_button swaps in a WordListAdapter of hidden words, where a long click unhides
        // the word, leaving 0 rows.
        patterns.findViewById(R.id.options_button).performClick();
        WordListAdapter hidden = (WordListAdapter) patterns.wordList.getAdapter();
        assertEquals(1, hidden.getCount());
        assertEquals("flying", hidden.getItem(0));
        patterns.wordList.getOnItemLongClickListener().onItemLongClick(patterns.wordList, null, 0, 0);
        assertEquals(0, ((WordListAdapter) patterns.wordList.getAdapter()).getCount());

        // A second press returns to the counted list, where flying is back in row 1.
        patterns.findViewById(R.id.options_button).performClick();
        idle();
        words = shown(patterns);
        assertEquals("flying=3", words.get(1));

        int seaRow = words.indexOf("sea=2");
        // A click on the sea row replaces the adapter with a JournalListAdapter of the two entries
        // that contain sea.
        patterns.wordList.performItemClick(null, seaRow, seaRow);
        JournalListAdapter entries = (JournalListAdapter) patterns.wordList.getAdapter();
        assertEquals(2, entries.getCount());
        patterns.wordList.performItemClick(null, 1, entries.getItemId(1));
        Intent entry = started(patterns, NewJournalEntryActivity.class);
        assertEquals(entries.getItemId(1), entry.getLongExtra("entryId", -1));
        // The order of the two entries is not fixed, so the id may belong to either one.
        assertTrue(entries.getItemId(1) == flying || entries.getItemId(1) == sea);
    }
}
