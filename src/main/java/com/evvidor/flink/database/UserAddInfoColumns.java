/*
 * Defines the UserAddInfo key/value table, whose rows belong to a Users row, through column
 * constants and CREATE/DROP builders.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class UserAddInfoColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "UserAddInfo";

	public static final String USER_ROW_ID 			= "user_row_id";
	public static final String ADDINFO_KEY 			= "addinfo_key";
	public static final String ADDINFO_VALUE 		= "addinfo_value";
	
	/**
	 * Unlike TripAddInfo, nothing makes (user_row_id, addinfo_key) unique, so one user can have
	 * several rows with the same key. When foreign keys are enforced, these rows are deleted along
	 * with the user.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 			+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + USER_ROW_ID 	+ " NOT NULL REFERENCES " + UsersColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + ADDINFO_KEY 	+ " TEXT NOT NULL, \n"
			+ "	" + ADDINFO_VALUE 	+ " TEXT NOT NULL \n"			
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
