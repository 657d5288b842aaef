/*
 * Binds the DateType base to java.sql.Date, passing the class through.
 */
package app.json.sqltypes;

import jsonbind.DateType;

import java.sql.Date;

class SqlDateType extends DateType<Date> {

  SqlDateType(final Class<Date> dateClass) {
    super(dateClass);
  }
}
