/*
 * Creates plain SQLiteCursor objects for queries. Before each cursor is built, it hands the query
 * program to the logger, wrapped as a StatementBinder.
 */
package data.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import db.SqlLogger;

class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
  final DatabaseWrapper database;
  final SqlLogger logger;

  LoggingCursorFactory(DatabaseWrapper database, SqlLogger logger) {
    this.database = database;
    this.logger = logger;
  }

  @Override
  public Cursor newCursor(
      SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
    // The logger gets the same SQLiteQuery object that the cursor is then built from.
    logger.log(new ProgramBinder(query));
    return new SQLiteCursor(driver, editTable, query);
  }
}
