/*
 * Creates ordinary SQLiteCursor objects. Each query is first passed to the logger through a
 * ProgramBinder, and the cursor is then built on that same query object.
 */
package data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import db.SqlLogger;

class TracingCursorFactory implements SQLiteDatabase.CursorFactory {
  final DatabaseWrapper database;
  final SqlLogger logger;

  TracingCursorFactory(DatabaseWrapper database, SqlLogger logger) {
    this.database = database;
    this.logger = logger;
  }

  @Override
  public Cursor newCursor(
      SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
    // Logging happens before the cursor exists, so the logger sees the query before any rows are
    // read.
    logger.log(new ProgramBinder(query));
    return new SQLiteCursor(driver, editTable, query);
  }
}
