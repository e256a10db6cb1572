/*
 * Defines the TransportFormReg table through column constants and CREATE/DROP builders. Its rows
 * belong to a Trips row, and TransportFormRegReasonItem rows in turn reference them by _ID.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TransportFormRegColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "TransportFormReg";
	
	public static final String TRIPS_ROW_ID 		= "trips_row_id";
	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String TRANSPORTFORMREG_ID 	= "transportformreg_id";
	public static final String REGISTRATION_SERIAL_NO	= "registration_serial_no";
	public static final String SHIPMENT_NO 			= "shipment_no";
	public static final String USER_NAME 			= "user_name";
	public static final String REMARK 				= "remark";
	
	/**
	 * trips_row_id has no declared type. With foreign keys enforced, deleting a trip deletes its
	 * registrations, and through the reason-item table's own cascade it deletes their items as
	 * well. All seven data columns are NOT NULL with no default, and no UNIQUE constraint prevents
	 * duplicate registrations.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + TRIPS_ROW_ID 		+ " NOT NULL REFERENCES " + TripsColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + CUSTOMER_NO 		+ " INTEGER NOT NULL, \n"
			+ "	" + TRANSPORTFORMREG_ID + " TEXT NOT NULL, \n"
			+ "	" + REGISTRATION_SERIAL_NO + " INTEGER NOT NULL, \n"
			+ "	" + SHIPMENT_NO 		+ " TEXT NOT NULL, \n"
			+ "	" + USER_NAME 			+ " TEXT NOT NULL, \n"
			+ "	" + REMARK 				+ " TEXT NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
