/*
 * Binds the DateType base to java.sql.Timestamp, passing the class through.
 */
package app.json.sqltypes;

import jsonbind.DateType;

import java.sql.Timestamp;

class SqlTimestampType extends DateType<Timestamp> {

  SqlTimestampType(final Class<Timestamp> timestampClass) {
    super(timestampClass);
  }
}
