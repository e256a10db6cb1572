package com.evvidor.flink.database;

import android.provider.BaseColumns;

/**
 * Column names and DDL for the DriverAddInfo table, which stores key/value pairs per row.
 */
public class DriverAddInfoColumns implements BaseColumns {

    public static final String TABLE_NAME = "DriverAddInfo";

    public static final String DRIVER_ROW_ID = "driver_row_id";
    public static final String ADDINFO_KEY = "addinfo_key";
    public static final String ADDINFO_VALUE = "addinfo_value";

    public static String queryCreateTable() {
        // driver_row_id references the Drivers table's _ID. Deleting or renumbering a driver
        // removes or updates its rows here, but only while foreign keys are on.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + DRIVER_ROW_ID + " NOT NULL REFERENCES " + DriversColumns.TABLE_NAME + "(" + _ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t" + ADDINFO_KEY + " TEXT NOT NULL, \n\t" + ADDINFO_VALUE + " TEXT NOT NULL \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
