/*
 * Builds the CREATE and DROP statements for the Drivers table, whose _ID is the key that
 * DriverAddInfo rows point to.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class DriversColumns implements BaseColumns {

    public static final String TABLE_NAME = "Drivers";

    public static final String DRIVER_ID = "driver_id";
    public static final String DRIVER_DESCRIPTION = "driver_description";

    public static String queryCreateTable() {
        // driver_id must be unique, so inserting a second driver with the same id fails.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + DRIVER_ID + " TEXT NOT NULL UNIQUE, \n\t" + DRIVER_DESCRIPTION + " TEXT NOT NULL \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
