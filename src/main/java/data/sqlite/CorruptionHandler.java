/*
 * Handles the platform's corruption hook by wrapping the damaged SQLiteDatabase and passing it to
 * the callback. It reuses the wrapper cached in the holder slot it shares with the open helper, or
 * replaces it if the wrapper holds another database.
 */
package data.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import db.DatabaseCallback;

/**
 * Hands a corrupted database, wrapped, to the callback.
 */
class CorruptionHandler implements DatabaseErrorHandler {
  final DatabaseCallback callback;
  final DatabaseWrapper[] holders;

  CorruptionHandler(DatabaseCallback callback, DatabaseWrapper[] holders) {
    this.callback = callback;
    this.holders = holders;
  }

  @Override
  public void onCorruption(SQLiteDatabase db) {
    DatabaseWrapper wrapper = CallbackOpenHelper.obtainWrapper(holders, db);
    callback.onCorruption(wrapper);
  }
}
