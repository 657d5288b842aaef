/*
 * Implements OpenHelper over one CallbackOpenHelper, which is built on the first close or
 * getWritableDatabase call while holding a private lock. The write-ahead logging choice is applied
 * at once to an existing helper and remembered for one built later. When the no-backup flag is set
 * and the name is not null, the file goes in the app's no-backup directory; otherwise the name is
 * passed as is, and a null name gives an in-memory database.
 */
package data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import db.Database;
import db.DatabaseCallback;
import db.OpenHelper;

/** Holds the open helper configuration and lazily creates the open helper from it. */
class OpenHelperDelegate implements OpenHelper {
  private final Context context;
  private final String name;
  private final DatabaseCallback callback;
  private final boolean useNoBackup;
  private final Object lock = new Object();
  private CallbackOpenHelper helper;
  /**
   * The last requested WAL setting, false until set.
   */
  private boolean walEnabled;

  OpenHelperDelegate(
      Context context, String name, DatabaseCallback callback, boolean useNoBackup) {
    this.context = context;
    this.name = name;
    this.callback = callback;
    this.useNoBackup = useNoBackup;
  }

  private CallbackOpenHelper getOrCreateHelper() {
    synchronized (lock) {
      if (helper == null) {
        // Each new helper gets its own empty holder slot, which it shares with its corruption
        // handler.
        DatabaseWrapper[] holders = new DatabaseWrapper[1];
        if (name != null && useNoBackup) {
          File file = new File(context.getNoBackupFilesDir(), name);
          helper = new CallbackOpenHelper(context, file.getAbsolutePath(), holders, callback);
        } else {
          helper = new CallbackOpenHelper(context, name, holders, callback);
        }
        helper.setWriteAheadLoggingEnabled(walEnabled);
      }
      return helper;
    }
  }

  @Override
  public void close() {
    // Calling close before any open still builds a helper and then closes it.
    getOrCreateHelper().close();
  }

  @Override
  public String getDatabaseName() {
    // Returns the name as configured, not the absolute no-backup path.
    return name;
  }

  @Override
  public void setWriteAheadLoggingEnabled(boolean enabled) {
    synchronized (lock) {
      SQLiteOpenHelper current = helper;
      if (current != null) {
        current.setWriteAheadLoggingEnabled(enabled);
      }
      walEnabled = enabled;
    }
  }

  @Override
  public Database getWritableDatabase() {
    return getOrCreateHelper().openWritableDatabase();
  }
}
