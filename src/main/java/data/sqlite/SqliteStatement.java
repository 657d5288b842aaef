/*
 * Adds execution to the binder: parameters bind through the inherited methods, and inserts or
 * update/delete statements then run on the same SQLiteStatement.
 */
package data.sqlite;

import android.database.sqlite.SQLiteStatement;

import db.Statement;

class SqliteStatement extends ProgramBinder implements Statement {
  private final SQLiteStatement statement;

  SqliteStatement(SQLiteStatement statement) {
    super(statement);
    this.statement = statement;
  }

  @Override
  public long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public int executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }
}
