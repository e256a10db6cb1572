/*
 * Supplies the Vehicles column names and the SQL that creates and drops the table.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class VehiclesColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Vehicles";

	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String VEHICLE_ID 			= "vehicle_id";
	public static final String VEHICLE_DESCRIPTION 	= "vehicle_description";
	
	/**
	 * vehicle_id is UNIQUE across the whole table rather than per customer_no, and _ID is the
	 * value that VehicleAddInfo rows reference.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + CUSTOMER_NO 		+ " INTEGER NOT NULL, \n"
			+ "	" + VEHICLE_ID 			+ " TEXT NOT NULL UNIQUE, \n"
			+ "	" + VEHICLE_DESCRIPTION + " TEXT NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
