/*
 * Defines the VehicleAddInfo key/value table, whose rows belong to a Vehicles row, through column
 * constants and CREATE/DROP builders.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class VehicleAddInfoColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "VehicleAddInfo";

	public static final String VEHICLE_ROW_ID 		= "vehicle_row_id";
	public static final String ADDINFO_KEY 			= "addinfo_key";
	public static final String ADDINFO_VALUE 		= "addinfo_value";
	
	/**
	 * No UNIQUE constraint covers (vehicle_row_id, addinfo_key), so repeated keys for one vehicle
	 * are stored as separate rows. vehicle_row_id has no declared type, and when foreign keys are
	 * enforced its rows follow the deletion or renumbering of the vehicle.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 			+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + VEHICLE_ROW_ID 	+ " NOT NULL REFERENCES " + VehiclesColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + ADDINFO_KEY 	+ " TEXT NOT NULL, \n"
			+ "	" + ADDINFO_VALUE 	+ " TEXT NOT NULL \n"			
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}	
}
