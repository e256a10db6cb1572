/*
 * Builds the CREATE and DROP statements for the Groups table.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class GroupsColumns implements BaseColumns {

    public static final String TABLE_NAME = "Groups";

    public static final String CUSTOMER_NO = "customer_no";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_DESCRIPTION = "group_description";

    public static String queryCreateTable() {
        // group_id is unique across the whole table, not per customer_no, so two customers cannot
        // store the same group id.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + CUSTOMER_NO + " INTEGER NOT NULL, \n\t" + GROUP_ID + " TEXT NOT NULL UNIQUE, \n\t" + GROUP_DESCRIPTION + " TEXT NOT NULL \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
