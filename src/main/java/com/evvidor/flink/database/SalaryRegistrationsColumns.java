/*
 * Defines the SQLite SalaryRegistrations table: each row ties a user and a salary registration
 * type to an optional start and stop date plus six validation flag columns. queryCreateTable
 * builds the CREATE with two cascading foreign keys, one to the Users table and one to
 * SalaryRegistrationTypes by system_id; queryDropTable drops the table if it exists.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class SalaryRegistrationsColumns implements BaseColumns
{
  public static final String TABLE_NAME = "SalaryRegistrations";
  public static final String USER_ID = "user_id";
  public static final String SALARY_REGISTRATION_TYPE_SYSTEM_ID = "salary_registration_type_system_id";
  public static final String START_DATE = "start_date";
  public static final String STOP_DATE = "stop_date";

  // Validation status columns
  public static final String VALID_ALLOWANCES = "valid_allowances";
  public static final String VALID_MAX_INTERVAL_BETWEEN_DATES = "valid_max_interval_between_dates";
  public static final String VALID_OVERLAP = "valid_overlap";
  public static final String VALID_REQUIRED_ALLOWANCES = "valid_required_allowances";
  public static final String VALID_START_BEFORE_STOP = "valid_start_before_stop";
  public static final String VALID_STOP_IS_FILLED = "valid_stop_is_filled";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // Typeless column referencing Users(user_id) by literal names; deleting that user removes the
    // user's salary registrations, provided foreign-key enforcement is on for the connection.
    SQL.append(USER_ID).append(" NOT NULL REFERENCES ").append("Users");
    SQL.append("(").append("user_id").append(") ON DELETE CASCADE ON UPDATE CASCADE, \n\t");
    // The type is linked by its system_id rather than its _id, so deleting a type deletes every
    // registration of that type and changing its system_id rewrites theirs.
    SQL.append(SALARY_REGISTRATION_TYPE_SYSTEM_ID).append(" NOT NULL REFERENCES ").append(SalaryRegistrationTypesColumns.TABLE_NAME);
    SQL.append("(").append(SalaryRegistrationTypesColumns.SYSTEM_ID).append(") ON DELETE CASCADE ON UPDATE CASCADE, \n\t");
    // Both dates are nullable integers, so a registration can be stored before it has a start or a
    // stop.
    SQL.append(START_DATE).append(" INTEGER, \n\t");
    SQL.append(STOP_DATE).append(" INTEGER, \n\t");
    // The six validation flags are NOT NULL DEFAULT 0, so each starts at 0 until code writes a
    // value, and an insert never has to supply them.
    SQL.append(VALID_ALLOWANCES).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(VALID_STOP_IS_FILLED).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(VALID_START_BEFORE_STOP).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(VALID_OVERLAP).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(VALID_REQUIRED_ALLOWANCES).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(VALID_MAX_INTERVAL_BETWEEN_DATES).append(" INTEGER NOT NULL DEFAULT 0 \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
