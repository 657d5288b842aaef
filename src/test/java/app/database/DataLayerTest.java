/*
 * Tests, under Robolectric with a plain Application, the key/value settings in KeyValueStore, the
 * journal content provider and the database upgrade in AwokenDatabaseHelper. Provider calls go
 * through the ContentResolver, using the content URIs of the table classes. rowsOfKey counts
 * keystore rows through the provider, so duplicate rows for one key would show even where getValue
 * returns a single value. The upgrade test writes older database files by hand, with an explicit
 * version, and then opens each one through the helper.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The key/value settings and the provider, reached through the authority the manifest declares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final Uri journal = new JournalEntriesTable().getContentUri();

    /**
     * Counts every row whose keystring equals the key. For key 19 the selection is "keystring =
     * 19", and the expected count is 1 after two puts and 0 after a null put.
     */
    private int rowsOfKey(int key) {
        Cursor cursor = resolver.query(new KeystoreTable().getContentUri(), null,
                "keystring = " + key, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void keyValueStoreKeepsOneRowPerKeyAndDeletesOnNull() {
        // Key 19 starts unset, so getValue returns null and getValueOrDefault returns the given
        // default.
        assertNull(KeyValueStore.getValue(19, context));
        assertEquals("dflt", KeyValueStore.getValueOrDefault(19, "dflt", context));
        assertTrue(KeyValueStore.putValue(19, "1234", context));
        // A second put for the same key must replace the first value rather than add a row, as the
        // next two asserts check.
        assertTrue(KeyValueStore.putValue(19, "4321", context));
        assertEquals("4321", KeyValueStore.getValue(19, context));
        assertEquals(1, rowsOfKey(19));

        // A null value removes the row instead of storing null, so the default comes back
        // afterwards.
        assertTrue(KeyValueStore.putValue(19, null, context));
        assertEquals(0, rowsOfKey(19));
        assertEquals("dflt", KeyValueStore.getValueOrDefault(19, "dflt", context));
    }

    @Test
    public void hasValueReadsKeySix() {
        // hasValue takes no key; the test shows it is false until key 6 holds "true".
        assertEquals(false, KeyValueStore.hasValue(context));
        KeyValueStore.putValue(6, "true", context);
        assertTrue(KeyValueStore.hasValue(context));
    }

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesJournalEntries() {
        ContentValues values = new ContentValues();
        values.put("text", "flying over the sea");
        values.put("was_lucid", 1);
        values.put("joulian_day", 2460000);
        Uri inserted = resolver.insert(journal, values);
        long id = ContentUris.parseId(inserted);
        // parseId reads the numeric last segment of the returned URI; the test expects a positive
        // row id.
        assertTrue(id > 0);

        Cursor cursor = resolver.query(journal, null, "_ID = " + id, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("flying over the sea", cursor.getString(cursor.getColumnIndex("text")));
        // The inserted values never set flagged_for_update, so the test expects the provider to
        // store 1 for it and 0 for flagged_for_deletion.
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("flagged_for_update")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("flagged_for_deletion")));
        cursor.close();

        ContentValues change = new ContentValues();
        change.put("text", "walking on the moon");
        // The update count is the number of rows changed; 1 here, because the selection names a
        // single _ID.
        assertEquals(1, resolver.update(journal, change, "_ID = " + id, null));
        assertEquals("walking on the moon",
                ContentHelper.queryString(context, journal, id, "text"));

        assertEquals(1, resolver.delete(journal, "_ID = " + id, null));
        // queryString returns null once the row is gone.
        assertNull(ContentHelper.queryString(context, journal, id, "text"));
    }

    @Test
    public void bulkInsertAddsEveryRowOrNone() {
        ContentValues[] rows = new ContentValues[3];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("text", "dream " + i);
        }
        // All three rows are counted, so the table is expected to hold no rows before this test.
        assertEquals(3, resolver.bulkInsert(journal, rows));
        Cursor cursor = resolver.query(journal, null, null, null, null);
        assertEquals(3, cursor.getCount());
        cursor.close();

        ContentValues bad = new ContentValues();
        bad.put("no_such_column", 1);
        try {
            // The second row names a column the table lacks, so the whole batch must throw.
            resolver.bulkInsert(journal, new ContentValues[]{rows[0], bad});
            fail("a bad row must fail the batch");
        } catch (RuntimeException expected) {
        }
        cursor = resolver.query(journal, null, null, null, null);
        // Still 3, not 4: the valid first row of the failed batch must not be kept either.
        assertEquals(3, cursor.getCount());
        cursor.close();
    }

    @Test
    public void unknownUriIsRefused() {
        // The path matches no table under the provider's authority.
        Uri unknown = Uri.parse("content://com.example.datatables.AwokenContentProvider/nothing");
        // delete on an unknown URI answers -1, whereas insert, update and bulkInsert throw
        // IllegalArgumentException.
        assertEquals(-1, resolver.delete(unknown, null, null));
        try {
            resolver.insert(unknown, new ContentValues());
            fail("insert into an unknown URI must throw");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.update(unknown, new ContentValues(), null, null);
            fail("update of an unknown URI must throw");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.bulkInsert(unknown, new ContentValues[]{new ContentValues()});
            fail("bulkInsert into an unknown URI must throw");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** An installed database of the given version, with the journal table's columns then. */
    private SQLiteDatabase installed(int version, String journalColumns) {
        // The databases directory may not exist yet, and openOrCreateDatabase needs it.
        context.getDatabasePath("awoken.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("awoken.db"), null);
        // Only the journal table is created, with the given columns, so the helper must add
        // everything that later versions bring.
        db.execSQL("CREATE TABLE TABLE_journalEntries (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + journalColumns + ")");
        db.setVersion(version);
        return db;
    }

    @Test
    public void upgradeRunsEveryStepFromVersionOneAndAFailedStepKeepsTheOldVersion() {
        // A version-1 file must be lifted to version 6. Inserting into was_lucid and into
        // TABLE_soundRecordings then proves that the upgrade steps added that column and that
        // table.
        installed(1, "text TEXT, joulian_day INTEGER").close();
        SQLiteDatabase db = new AwokenDatabaseHelper(context).getWritableDatabase();
        assertEquals(6, db.getVersion());
        db.execSQL("INSERT INTO TABLE_journalEntries (text, was_lucid) VALUES ('old dream', 1)");
        db.execSQL("INSERT INTO TABLE_soundRecordings (journal_entry_parent_id) VALUES (1)");
        db.close();

        context.deleteDatabase("awoken.db");
        // A version-3 file whose journal table already has global_id makes the helper's upgrade
        // throw.
        installed(3, "text TEXT, joulian_day INTEGER, was_lucid INTEGER, global_id INTEGER").close();
        try {
            new AwokenDatabaseHelper(context).getWritableDatabase();
            fail("a failed upgrade step must not pass as done");
        } catch (SQLiteException expected) {
        }
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("awoken.db"), null);
        // After the failure the file still reports version 3, and the table still has its 5
        // columns (_id plus the four given), so nothing from the failed step remains.
        assertEquals(3, db.getVersion());
        Cursor columns = db.rawQuery("PRAGMA table_info(TABLE_journalEntries)", null);
        assertEquals(5, columns.getCount());
        columns.close();
        db.close();
    }
}
