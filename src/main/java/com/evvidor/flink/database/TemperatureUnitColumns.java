/*
 * Supplies the TemperatureUnits column names and the SQL that creates and drops the table.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TemperatureUnitColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "TemperatureUnits";
	
	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String UNIT_ID 				= "unit_id";
	public static final String UNIT_DESCRIPTION 	= "unit_description";
		
	/**
	 * unit_id is UNIQUE across the whole table rather than per customer_no, so the same unit id
	 * under two customer numbers breaks the constraint. An insert without a description also
	 * fails.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + CUSTOMER_NO 		+ " INTEGER NOT NULL, \n"
			+ "	" + UNIT_ID 			+ " TEXT NOT NULL UNIQUE, \n"
			+ "	" + UNIT_DESCRIPTION 	+ " TEXT NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}	
}
