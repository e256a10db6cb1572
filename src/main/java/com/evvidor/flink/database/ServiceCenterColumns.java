/*
 * Defines the SQLite ServiceCenters table as column-name constants plus CREATE and DROP builders.
 * Apart from the autoincrement _id and a unique integer ID, every column is nullable TEXT, so a
 * center with only some fields filled is still accepted. The CREATE has no IF NOT EXISTS, so it
 * runs after queryDropTable when the schema is rebuilt.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/**
 * Service centers shown on map
 */
public class ServiceCenterColumns implements BaseColumns
{
  public static final String TABLE_NAME = "ServiceCenters";
  /**
   * "ID" is a separate column from the inherited "_id" primary key; the table carries both.
   */
  public static final String ID = "ID";
  public static final String ADDRESS_LINE_1 = "ADDRESS_LINE_1";
  public static final String ADDRESS_LINE_2 = "ADDRESS_LINE_2";
  public static final String CITY = "CITY";
  public static final String COUNTRY = "COUNTRY";
  public static final String COUNTRY_CODE = "COUNTRY_CODE";
  public static final String POSTAL_CODE = "POSTAL_CODE";
  public static final String MAIN_PHONE = "MAIN_PHONE";
  public static final String ALT_PHONE = "ALT_PHONE";
  public static final String MOBILE_PHONE = "MOBILE_PHONE";
  public static final String FAX_PHONE = "FAX_PHONE";
  public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";
  public static final String HOURS = "HOURS";
  public static final String DKV = "DKV";
  public static final String REPRESENTATIVE_CITY = "REPRESENTATIVE_CITY";
  public static final String LATITUDE = "LATITUDE";
  public static final String LONGITUDE = "LONGITUDE";
  public static final String DD = "DD";
  public static final String TRUCK = "TRUCK";
  public static final String TRAILER = "TRAILER";
  public static final String MT = "MT";
  public static final String CONTACT = "CONTACT";
  public static final String H24 = "H24";
  public static final String FREE_NUMBER = "FREE_NUMBER";
  public static final String EXACT_GEOLOC = "EXACT_GEOLOC";
  public static final String MOBILE_CENTER = "MOBILE_CENTER";
  public static final String SPHERE_OF_OPERATION = "SPHERE_OF_OPERATION";
  public static final String ASSISTANCE_PHONE = "ASSISTANCE_PHONE";
  public static final String STATUS = "STATUS";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // UNIQUE lets many rows have a NULL ID, but a second row with the same non-null ID is
    // rejected.
    SQL.append(ID).append(" INTEGER UNIQUE, \n\t");
    // From here on every column is TEXT with no NOT NULL, so any of them may be left empty on
    // insert.
    SQL.append(ADDRESS_LINE_1).append(" TEXT, \n\t");
    SQL.append(ADDRESS_LINE_2).append(" TEXT, \n\t");
    SQL.append(CITY).append(" TEXT, \n\t");
    SQL.append(COUNTRY).append(" TEXT, \n\t");
    SQL.append(COUNTRY_CODE).append(" TEXT, \n\t");
    SQL.append(POSTAL_CODE).append(" TEXT, \n\t");
    SQL.append(MAIN_PHONE).append(" TEXT, \n\t");
    SQL.append(ALT_PHONE).append(" TEXT, \n\t");
    SQL.append(MOBILE_PHONE).append(" TEXT, \n\t");
    SQL.append(FAX_PHONE).append(" TEXT, \n\t");
    SQL.append(EMAIL_ADDRESS).append(" TEXT, \n\t");
    SQL.append(HOURS).append(" TEXT, \n\t");
    SQL.append(DKV).append(" TEXT, \n\t");
    SQL.append(REPRESENTATIVE_CITY).append(" TEXT, \n\t");
    // Latitude and longitude are TEXT, so numbers are stored as strings and compare lexically:
    // '9.5' counts as greater than '10.2', and a bounding-box filter needs a CAST to REAL to order
    // them numerically.
    SQL.append(LATITUDE).append(" TEXT, \n\t");
    SQL.append(LONGITUDE).append(" TEXT, \n\t");
    SQL.append(DD).append(" TEXT, \n\t");
    SQL.append(TRUCK).append(" TEXT, \n\t");
    SQL.append(TRAILER).append(" TEXT, \n\t");
    SQL.append(MT).append(" TEXT, \n\t");
    SQL.append(CONTACT).append(" TEXT, \n\t");
    SQL.append(H24).append(" TEXT, \n\t");
    SQL.append(FREE_NUMBER).append(" TEXT, \n\t");
    SQL.append(EXACT_GEOLOC).append(" TEXT, \n\t");
    SQL.append(MOBILE_CENTER).append(" TEXT, \n\t");
    SQL.append(SPHERE_OF_OPERATION).append(" TEXT, \n\t");
    SQL.append(ASSISTANCE_PHONE).append(" TEXT, \n\t");
    // The final column has no trailing comma because the closing parenthesis follows.
    SQL.append(STATUS).append(" TEXT \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
