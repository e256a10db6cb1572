/*
 * Defines the SQLite SalaryRegistrationTypes table and its CREATE and DROP statements. Its
 * system_id column is the parent key that SalaryRegistrations references, so this table has to
 * exist for that foreign key to resolve when rows are written.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class SalaryRegistrationTypesColumns implements BaseColumns
{
  public static final String TABLE_NAME = "SalaryRegistrationTypes";
  public static final String SYSTEM_ID = "system_id";
  public static final String NAME = "name";
  public static final String MAX_INTERVAL_BETWEEN_DATES = "max_interval_between_dates";
  public static final String ALLOW_MULTI = "allow_multi";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // SQLite requires a foreign key's parent column to be unique, which the UNIQUE here provides;
    // inserting a second row with the same system_id fails.
    SQL.append(SYSTEM_ID).append(" INTEGER UNIQUE NOT NULL, \n\t");
    SQL.append(NAME).append(" TEXT NOT NULL, \n\t");
    SQL.append(MAX_INTERVAL_BETWEEN_DATES).append(" INTEGER, \n\t"); // nullable
    // allow_multi is NOT NULL with no default, so inserts must always give it.
    SQL.append(ALLOW_MULTI).append(" INTEGER NOT NULL \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
