/*
 * Adapts an SQLiteProgram to StatementBinder, forwarding each bind call and close unchanged.
 * Parameter indexes follow SQLite numbering, which starts at 1. The cursor factories wrap queries
 * in it for logging, and SqliteStatement extends it.
 */
package data.sqlite;

import android.database.sqlite.SQLiteProgram;

import db.StatementBinder;

class ProgramBinder implements StatementBinder {
  private final SQLiteProgram program;

  ProgramBinder(SQLiteProgram program) {
    this.program = program;
  }

  @Override
  public void bindNull(int index) {
    program.bindNull(index);
  }

  @Override
  public void close() {
    program.close();
  }

  @Override
  public void bindString(int index, String value) {
    program.bindString(index, value);
  }

  @Override
  public void bindDouble(int index, double value) {
    program.bindDouble(index, value);
  }

  @Override
  public void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }
}
