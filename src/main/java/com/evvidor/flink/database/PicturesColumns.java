/*
 * Defines the SQLite Pictures table, whose rows each point at one Registration row by its _id.
 * queryCreateTable builds the CREATE statement, including a cascading foreign key, and
 * queryDropTable removes the table if present.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/*
 * Pictures and signatures linked to a registration row, along with
 * related attributes like sent and corrupted.
*/

public class PicturesColumns implements BaseColumns
{
  public static final String TABLE_NAME = "Pictures";
  public static final String REGISTRATION_ROW_ID = "Registration_row_id";
  public static final String SENT = "sent";
  public static final String CORRUPTED = "corrupted";

  public static final String IS_SIGNATURE = "is_signature";
  public static final String PICTURE_PATH = "picture_path";
  public static final String PICTURE_UUID = "picture_uuid";
  public static final String SIGNATURE_BASE64 = "signature_base64";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // This column has no declared type, so SQLite gives it no type affinity. Deleting a
    // registration deletes its pictures and changing its _id updates them, but only on connections
    // that have foreign-key enforcement switched on.
    SQL.append(REGISTRATION_ROW_ID).append(" NOT NULL REFERENCES ").append(RegistrationColumns.TABLE_NAME);
    SQL.append("(").append(_ID).append(") ON DELETE CASCADE ON UPDATE CASCADE, \n\t");
    // Both sent here and is_signature below are NOT NULL with no default, so every insert has to
    // supply them or it fails.
    SQL.append(SENT).append(" INTEGER NOT NULL, \n\t");
    SQL.append(CORRUPTED).append(" INTEGER, \n\t");
    // SQLite treats NULLs as distinct in a UNIQUE column, so any number of rows may leave the uuid
    // empty, while two equal non-null uuids are rejected.
    SQL.append(PICTURE_UUID).append(" TEXT UNIQUE, \n\t");
    SQL.append(IS_SIGNATURE).append(" INTEGER NOT NULL, \n\t");
    SQL.append(PICTURE_PATH).append(" TEXT, \n\t");
    SQL.append(SIGNATURE_BASE64).append(" TEXT, \n\t");
    // The same NULL rule applies here: one registration may hold several rows whose picture_path
    // is NULL, but never two rows with the same non-null path.
    SQL.append("UNIQUE( ").append(REGISTRATION_ROW_ID).append(" , ").append(PICTURE_PATH).append(" ) \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
