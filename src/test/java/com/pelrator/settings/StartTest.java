/*
 * Checks a first launch as Android runs it: the manifest's application seeds the store and a first
 * journal entry, the launcher hub opens with three pages and starts the welcome dialog, and the
 * drawn screen is saved as a PNG. No setup precedes the test, so the application's own start-up
 * work is the only thing that put data in the store.
 */
package com.pelrator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lucid_dreaming.awoken.R;
import com.pelrator.help.TextDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.database.JournalEntriesTable;
import app.database.KeyValueStore;

/**
 * The start, as Android runs it: the manifest's application, then the launcher hub. Also the
 * README's start command, which saves the first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Unlike the settings tests, nothing here marks the welcome text as seen, so the hub must
     * start TextDialogActivity with type 1.
     */
    @Test
    public void firstStartSeedsDataAndShowsTheHubWithThreeTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(KeyValueStore.getValue(5, context));
        assertEquals("3", KeyValueStore.getValue(17, context));
        assertEquals("22", KeyValueStore.getValue(9, context));
        Cursor entries = context.getContentResolver().query(
                new JournalEntriesTable().getContentUri(), null, null, null, null);
        // Exactly one journal entry must exist, holding the first-entry string.
        assertEquals(1, entries.getCount());
        entries.moveToFirst();
        assertEquals(context.getString(R.string.first_entry),
                entries.getString(entries.getColumnIndex("text")));
        entries.close();

        AwokenPagerActivity hub = Robolectric.buildActivity(AwokenPagerActivity.class).setup().get();
        ViewPager pager = hub.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        Intent welcome = shadowOf(hub).getNextStartedActivity();
        assertEquals(TextDialogActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(1, welcome.getIntExtra("type", 0));

        // Needs NATIVE graphics mode, so drawing the decor view renders real pixels at the size
        // Robolectric gave the window.
        View screen = hub.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Writes into the relative `target` directory, and opening the file fails if that
        // directory is missing; PNG is lossless, so the quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
