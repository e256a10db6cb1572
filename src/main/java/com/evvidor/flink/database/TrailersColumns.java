/*
 * Supplies the Trailers column names and the SQL that creates and drops the table.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TrailersColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Trailers";

	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String TRAILER_ID 			= "trailer_id";
	public static final String TRAILER_DESCRIPTION 	= "trailer_description";	
	
	/**
	 * trailer_id is UNIQUE across the whole table rather than per customer_no. trailer_description
	 * is NOT NULL, so an insert without a description fails.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 					+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + CUSTOMER_NO 			+ " INTEGER NOT NULL, \n"
			+ "	" + TRAILER_ID 				+ " TEXT NOT NULL UNIQUE, \n"
			+ "	" + TRAILER_DESCRIPTION 	+ " TEXT NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}	
}
