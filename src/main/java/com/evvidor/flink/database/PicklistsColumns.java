/*
 * Defines the SQLite Picklists table through column-name constants and two SQL builders:
 * queryCreateTable returns the CREATE statement and queryDropTable the matching DROP. The CREATE
 * has no IF NOT EXISTS and fails when the table already exists, so a schema rebuild must run the
 * drop first.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/**
 * Picklist items definition
 */
public class PicklistsColumns implements BaseColumns
{
  public static final String TABLE_NAME = "Picklists";
  public static final String PICKLIST_ID = "picklist_id";
  public static final String PICKITEM_ID = "pickitem_id";
  public static final String PICKITEM_KEYID = "pickitem_keyid";
  public static final String PICKITEM_VALUE = "pickitem_value";
  public static final String PICKITEM_SORTNO = "pickitem_sortno";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    SQL.append(PICKLIST_ID).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKITEM_ID).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKITEM_KEYID).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKITEM_VALUE).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKITEM_SORTNO).append(" INTEGER, \n\t");
    // Only the pair of list id and item id must be unique, so one item id can appear in many
    // picklists but only once per list; a second insert of the same pair fails unless the insert
    // uses a conflict rule such as replace.
    SQL.append("UNIQUE( ").append(PICKLIST_ID).append(" , ").append(PICKITEM_ID).append(" ) \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
