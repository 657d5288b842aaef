/*
 * Adapts SQLiteOpenHelper lifecycle events to a DatabaseCallback, which receives a DatabaseWrapper
 * instead of the raw SQLiteDatabase. The one-slot holder array is shared with the
 * CorruptionHandler, so both hand out the same cached wrapper. openWritableDatabase reopens after
 * any upgrade or downgrade, so the callback's onOpen always runs on a database opened at the
 * current version.
 */
package data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import db.Database;
import db.DatabaseCallback;

/**
 * Forwards the open helper's lifecycle events to the callback with a wrapped database.
 */
class CallbackOpenHelper extends SQLiteOpenHelper {
  final DatabaseCallback callback;
  /**
   * Slot 0 caches the current wrapper; it is null before the first wrap and after close.
   */
  final DatabaseWrapper[] holders;
  /**
   * Set by onUpgrade or onDowngrade during an open, which makes onOpen skip the callback and
   * openWritableDatabase reopen.
   */
  private boolean migrating;

  CallbackOpenHelper(
      Context context, String name, DatabaseWrapper[] holders, DatabaseCallback callback) {
    // No cursor factory is passed, and the schema version comes from the callback.
    super(context, name, null, callback.version, new CorruptionHandler(callback, holders));
    this.callback = callback;
    this.holders = holders;
  }

  // Reuses the cached wrapper only while it still wraps the given database.
  static DatabaseWrapper obtainWrapper(DatabaseWrapper[] holders, SQLiteDatabase database) {
    if (holders[0] != null && holders[0].isWrapping(database)) {
      return holders[0];
    } else {
      holders[0] = new DatabaseWrapper(database);
      return holders[0];
    }
  }

  @Override
  public synchronized void close() {
    super.close();
    // Dropping the cached wrapper makes the next open wrap the new SQLiteDatabase rather than the
    // closed one.
    holders[0] = null;
  }

  DatabaseWrapper wrap(SQLiteDatabase database) {
    return obtainWrapper(holders, database);
  }

  @Override
  public void onConfigure(SQLiteDatabase db) {
    callback.onConfigure(wrap(db));
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    callback.onCreate(wrap(db));
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    migrating = true;
    callback.onDowngrade(wrap(db), oldVersion, newVersion);
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    if (!migrating) callback.onOpen(wrap(db));
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    migrating = true;
    callback.onUpgrade(wrap(db), oldVersion, newVersion);
  }

  synchronized Database openWritableDatabase() {
    // Cleared first, so only a migration during this call triggers the reopen; for example, an
    // upgrade from 1 to 2 sets it, the helper closes, and the second open finds version 2 and
    // reaches onOpen.
    migrating = false;
    SQLiteDatabase db = getWritableDatabase();
    if (migrating) {
      close(); // reset
      return openWritableDatabase();
    } else {
      return wrap(db);
    }
  }
}
