/*
 * Defines the TransportFormRegReasonItem table through column constants and CREATE/DROP builders;
 * its rows are children of TransportFormReg rows.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TransportFormRegReasonItemColumns implements BaseColumns  {

	public static final String TABLE_NAME 			= "TransportFormRegReasonItem";
	
	public static final String TRANSPORTFORMREG_ROW_ID 	= "transportformreg_row_id";
	public static final String REASON_CODE_REF 		= "reason_code_ref";
	public static final String AMOUNT1 				= "amount1";
	public static final String AMOUNT2 				= "amount2";
	public static final String SOURCE 				= "source";
	
	/**
	 * All five data columns are NOT NULL with no default. When foreign-key enforcement is on, each
	 * row must reference an existing TransportFormReg _ID, and removing that parent row also
	 * removes its items.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 					+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + TRANSPORTFORMREG_ROW_ID 	+ " NOT NULL REFERENCES " + TransportFormRegColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + REASON_CODE_REF 		+ " TEXT NOT NULL, \n"
			+ "	" + AMOUNT1	 				+ " REAL NOT NULL, \n"
			+ "	" + AMOUNT2 				+ " REAL NOT NULL, \n"
			+ "	" + SOURCE 					+ " INTEGER NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
