/*
 * Opens the app's SQLite database at schema version 6, builds every table and view listed in
 * DataTables on a fresh install, and on an older file applies each later version's schema changes
 * in version order. Each step is guarded by the old version number, so a file at version 3 skips
 * the version-2 steps and runs only the version-4, 5 and 6 steps.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.service.ErrorLogger;

public class AwokenDatabaseHelper extends SQLiteOpenHelper {

    public AwokenDatabaseHelper(Context context) {
        // This number must rise whenever a guarded block is added to onUpgrade, or existing
        // installs never run that block.
        super(context, "awoken.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The view is last in the array, after both tables it reads.
        for (DataTable table : DataTables.ALL_TABLES) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A failing statement is logged and thrown on, so the upgrade's transaction is rolled back
        // and the stored version stays; the next open runs every step again.
        try {
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + new JournalEntriesTable().getTableName() +
                        " ADD COLUMN was_lucid INTEGER;");
                Log.d("", "db updated scussefully");
            }

            if (oldVersion < 2) {
                db.execSQL(new SoundRecordingsTable().getCreateSql());
            }

            if (oldVersion < 4) {
                db.execSQL("ALTER TABLE " + new JournalEntriesTable().getTableName() +
                        " ADD COLUMN timestamp_global_update INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + new JournalEntriesTable().getTableName() +
                        " ADD COLUMN global_id INTEGER;");
                db.execSQL("ALTER TABLE " + new JournalEntriesTable().getTableName() +
                        " ADD COLUMN flagged_for_deletion INTEGER  DEFAULT 0;");
                db.execSQL("ALTER TABLE " + new JournalEntriesTable().getTableName() +
                        " ADD COLUMN flagged_for_update INTEGER DEFAULT 1;");
            }

            if (oldVersion < 5) {
                db.execSQL(new DismissedThemeWordsTable().getCreateSql());
            }

            if (oldVersion < 6) {
                // The sketches table is created before the view that joins it.
                db.execSQL(new DreamSketchesTable().getCreateSql());
                db.execSQL(new DreamSketchesWithJournalsView().getCreateSql());
            }
        } catch (Exception e) {
            ErrorLogger.logError("", "", e);
            throw e;
        }
    }
}
