/*
 * Defines the SQLite PicklistsLink table as column-name constants plus CREATE and DROP builders.
 * The DROP uses IF EXISTS and the CREATE does not, so callers rebuilding the schema run
 * queryDropTable before queryCreateTable.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

/***
 * Definition of picklist items linking.
 */
public class PicklistsLinkColumns implements BaseColumns
{
  public static final String TABLE_NAME = "PicklistsLink";
  public static final String PICKLISTLINK_LINK_ID = "link_id";
  public static final String PICKLISTLINK_LIST_ID = "list_id";
  public static final String PICKLISTLINK_ITEM_ID = "item_id";
  public static final String PICKLISTLINK_LEVEL = "level";
  public static final String PICKLISTLINK_GRP = "grp";

  public static String queryCreateTable()
  {
    StringBuilder SQL = new StringBuilder();

    SQL.append("CREATE TABLE ").append(TABLE_NAME).append(" ( \n\t");
    SQL.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, \n\t");
    SQL.append(PICKLISTLINK_LINK_ID).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKLISTLINK_LIST_ID).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKLISTLINK_ITEM_ID).append(" TEXT NOT NULL, \n\t");
    // Level is declared TEXT, so numbers written here are stored as text and sort lexically; ORDER
    // BY level puts '10' before '2'.
    SQL.append(PICKLISTLINK_LEVEL).append(" TEXT NOT NULL, \n\t");
    SQL.append(PICKLISTLINK_GRP).append(" TEXT NOT NULL, \n\t");
    // The unique constraint spans all five data columns together, so two rows clash only when
    // link, list, item, level and grp all match; a change in any one of them gives an accepted,
    // distinct row.
    SQL.append("UNIQUE( ").append(PICKLISTLINK_LINK_ID).append(" , ").append(PICKLISTLINK_LIST_ID);
    SQL.append(" , ").append(PICKLISTLINK_ITEM_ID).append(" , ").append(PICKLISTLINK_LEVEL);
    SQL.append(" , ").append(PICKLISTLINK_GRP).append(" ) \n");
    SQL.append(");");

    return SQL.toString();
  }

  public static String queryDropTable()
  {
    return "DROP TABLE IF EXISTS " + TABLE_NAME;
  }
}
