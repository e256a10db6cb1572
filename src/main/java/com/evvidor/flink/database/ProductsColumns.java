/*
 * Defines the SQLite Products table, one row per product with its name, label and serial-number
 * bounds and a set of integer flag columns. queryCreateTable returns the CREATE statement and
 * queryDropTable drops the table if it exists; since the CREATE lacks IF NOT EXISTS, a rebuild
 * runs the drop first.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/**
 * User's products permissions (what to scan, edit, filter in data list)
 */
public class ProductsColumns implements BaseColumns
{
  public static final String TABLE_NAME = "Products";
  public static final String PRODUCT_NO = "product_no";
  public static final String NAME = "name";
  public static final String LABELFROM = "labelfrom";
  public static final String LABELTO = "labelto";
  public static final String SERIENRFROM = "serienrfrom";
  public static final String SERIENRTO = "serienrto";
  public static final String SCANCUSTOMER = "scancustomer";
  public static final String SCANSERIENR_DELIVERY = "scanserienrdel";
  public static final String SCANSERIENR_PICKUP = "scanserienrpic";
  public static final String SCANLABELNR_DELIVERY = "scanlabelnrdel";
  public static final String SCANLABELNR_PICKUP = "scanlabelnrpic";
  public static final String SCANREMAINING = "scanremaining";
  public static final String FILTERDELIVERY = "filterdel";
  public static final String EDITDELIVERY = "editdel";
  public static final String EDITPICKUP = "editpic";
  public static final String HIDEINPICKUP = "hideinpic";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    // No unique constraint covers product_no, so the table accepts two rows with the same product
    // number.
    SQL.append(PRODUCT_NO).append(" TEXT NOT NULL, \n\t");
    SQL.append(NAME).append(" TEXT NOT NULL, \n\t");
    // The from/to bounds are TEXT, so any comparison against them in SQL is lexical: '9' compares
    // greater than '10' unless the values are cast or zero-padded to equal length.
    SQL.append(LABELFROM).append(" TEXT NOT NULL, \n\t");
    SQL.append(LABELTO).append(" TEXT NOT NULL, \n\t");
    SQL.append(SERIENRFROM).append(" TEXT NOT NULL, \n\t");
    SQL.append(SERIENRTO).append(" TEXT NOT NULL, \n\t");
    // Each flag column is NOT NULL DEFAULT 0, so an insert that leaves a flag out stores 0 rather
    // than NULL or failing.
    SQL.append(SCANCUSTOMER).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(SCANSERIENR_DELIVERY).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(SCANSERIENR_PICKUP).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(SCANLABELNR_DELIVERY).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(SCANLABELNR_PICKUP).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(FILTERDELIVERY).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(EDITDELIVERY).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(EDITPICKUP).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    SQL.append(SCANREMAINING).append(" INTEGER NOT NULL DEFAULT 0, \n\t");
    // The final column has no trailing comma because the closing parenthesis follows; a column
    // added after it needs a comma added here.
    SQL.append(HIDEINPICKUP).append(" INTEGER NOT NULL DEFAULT 0 \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
