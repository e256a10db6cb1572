/*
 * Defines the SQLite StopAddInfo table, which holds name/value pairs of extra information for rows
 * of the Stops table. queryCreateTable builds the table with a cascading foreign key to Stops,
 * queryCreateIndexSAI_STOPS_ROW_ID adds an index on the stop link and must run after the table
 * exists, and queryDropTable removes the table.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/**
 * Stop additional information
 */
public class StopAddInfoColumns extends BaseAddInfoColumns implements BaseColumns
{
  public static final String TABLE_NAME = "StopAddInfo";
  public static final String STOPS_ROW_ID = "Stops_row_id";
  public static final String STOP_RADIUS = "StopRadius";
  public static final String SEQUENCE_NUMBER = "SequenceNumber";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // Typeless column referencing Stops(_id) by literal name; deleting a stop removes its extra
    // fields once foreign-key enforcement is on.
    SQL.append(STOPS_ROW_ID).append(" NOT NULL REFERENCES ").append("Stops");
    SQL.append("(").append(_ID).append(") ON DELETE CASCADE ON UPDATE CASCADE, \n\t");
    // The name and value columns are written as literals here; both are required text.
    SQL.append("field_name").append(" TEXT NOT NULL, \n\t");
    SQL.append("field_value").append(" TEXT NOT NULL, \n\t");
    // Each stop holds at most one value per field name; a second insert with the same stop and
    // name fails unless a replace conflict rule is used.
    SQL.append("UNIQUE( ").append(STOPS_ROW_ID).append(" , ").append("field_name").append(" ) \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryCreateIndexSAI_STOPS_ROW_ID()
  {
    // The statement has no IF NOT EXISTS, so running it twice fails; dropping the table also drops
    // this index.
    return "CREATE INDEX ix_SAI_Stops_row_id ON StopAddInfo (Stops_row_id);";
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
