/*
 * Defines the SQLite Registration table, one row per stop processing, with status flags, the
 * previous level, status and order lines, optional links to activity, stop and order rows, and
 * descriptive trip and location fields. queryCreateTable builds the CREATE statement and
 * queryDropTable drops it if present. Pictures rows reference this table's _id with cascading
 * delete and update.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/*
 * Registration contains each stop processing attributes. one row is one stop processing.
 * Table can be linked to Octivities, Stops, Orders; the link columns are optional.
*/

public class RegistrationColumns implements BaseColumns
{
  public static final String TABLE_NAME = "Registration";
  public static final String OCTIVITIES_ROW_ID = "Octivities_row_id";
  public static final String STOPS_ROW_ID = "Stops_row_id";
  public static final String ORDERS_ROW_ID = "Orders_row_id";

  public static final String DRAFT = "draft";
  public static final String SENT = "sent";
  public static final String INVALIDATED = "invalidated";
  public static final String OFFLINE = "offline";
  public static final String SEND_OFFLINE = "send_offline";

  public static final String PREVIOUS_LEVEL_ID = "previous_level_id";
  public static final String PREVIOUS_STATUS = "previous_status";
  public static final String PREVIOUS_ORDER_LINES = "previous_order_lines";

  public static final String ACTIVITY_CODE = "activity_code";
  public static final String LEVEL_ID = "level_id";
  public static final String STATUS = "status";
  public static final String TRIP_ID = "trip_id";
  public static final String STOP_ID = "stop_id";
  public static final String ORDER_ID = "order_id";
  public static final String CUSTOMER_NO = "customer_no";
  public static final String USER_ID = "user_id";
  public static final String GROUP_ID = "group_id";
  public static final String VEHICLE_ID = "vehicle_id";
  public static final String TRIP = "trip";
  public static final String DATE_ID = "date_id";
  public static final String VENDOR_NO = "vendor_no";
  public static final String TRAILER_1 = "trailer_1";
  public static final String TRAILER_2 = "trailer_2";
  public static final String DATETIME = "datetime";
  public static final String GEOCODE_X = "geocode_x";
  public static final String GEOCODE_Y = "geocode_y";
  public static final String ORDER_LINES = "order_lines";
  public static final String ADDITIONAL_INFO = "additional_info";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");

    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");

    // These five flags are NOT NULL with no default, so every insert must provide all of them or
    // SQLite rejects the row.
    SQL.append(DRAFT).append(" INTEGER NOT NULL, \n\t");
    SQL.append(SENT).append(" INTEGER NOT NULL, \n\t");
    SQL.append(INVALIDATED).append(" INTEGER NOT NULL, \n\t");
    SQL.append(OFFLINE).append(" INTEGER NOT NULL, \n\t");
    SQL.append(SEND_OFFLINE).append(" INTEGER NOT NULL, \n\t");
    // The previous_* columns are nullable TEXT, so a row can exist with no earlier level, status
    // or order lines recorded.
    SQL.append(PREVIOUS_LEVEL_ID).append(" TEXT, \n\t");
    SQL.append(PREVIOUS_STATUS).append(" TEXT, \n\t");
    SQL.append(PREVIOUS_ORDER_LINES).append(" TEXT, \n\t");

    // The three row-id links are plain INTEGER columns without REFERENCES, so the database neither
    // checks nor cascades them; each may be NULL, and keeping them consistent rests with the code
    // that writes them.
    SQL.append(OCTIVITIES_ROW_ID).append(" INTEGER, \n\t");
    SQL.append(STOPS_ROW_ID).append(" INTEGER, \n\t");
    SQL.append(ORDERS_ROW_ID).append(" INTEGER, \n\t");
    SQL.append(ACTIVITY_CODE).append(" TEXT, \n\t");
    SQL.append(LEVEL_ID).append(" TEXT, \n\t");
    SQL.append(STATUS).append(" TEXT, \n\t");
    SQL.append(TRIP_ID).append(" TEXT, \n\t");
    SQL.append(STOP_ID).append(" TEXT, \n\t");
    SQL.append(ORDER_ID).append(" TEXT, \n\t");
    // Customer_no has INTEGER affinity while the other ids are TEXT, so a numeric-looking string
    // is converted on storage: '0042' is stored as 42 and its leading zeros are lost.
    SQL.append(CUSTOMER_NO).append(" INTEGER, \n\t");
    SQL.append(USER_ID).append(" TEXT, \n\t");
    SQL.append(GROUP_ID).append(" TEXT, \n\t");
    SQL.append(VEHICLE_ID).append(" TEXT, \n\t");
    SQL.append(TRIP).append(" TEXT, \n\t");
    SQL.append(DATE_ID).append(" TEXT, \n\t");
    SQL.append(VENDOR_NO).append(" TEXT, \n\t");
    SQL.append(TRAILER_1).append(" TEXT, \n\t");
    SQL.append(TRAILER_2).append(" TEXT, \n\t");
    // Datetime is stored as an integer, and the two geocode columns below as floating-point REAL
    // values.
    SQL.append(DATETIME).append(" INTEGER, \n\t");
    SQL.append(GEOCODE_X).append(" REAL, \n\t");
    SQL.append(GEOCODE_Y).append(" REAL, \n\t");
    SQL.append(ORDER_LINES).append(" TEXT, \n\t");
    // The last column ends without a comma since the closing parenthesis follows; appending a
    // column means adding one here.
    SQL.append(ADDITIONAL_INFO).append(" TEXT \n");

    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
