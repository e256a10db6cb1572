/*
 * Defines the Users table, the parent of UserAddInfo rows, through column constants and
 * CREATE/DROP builders.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class UsersColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Users";

	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String USER_ID 				= "user_id";
	public static final String USER_NAME 			= "user_name";
	public static final String SALARY_CODE			= "salary_code";
	public static final String WELCOME_MESSAGE 		= "welcome_message";

	/**
	 * user_id is UNIQUE across all customer numbers. user_id and user_name are required, while
	 * salary_code and welcome_message may be null.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + CUSTOMER_NO 		+ " INTEGER NOT NULL, \n"
			+ "	" + USER_ID 			+ " TEXT NOT NULL UNIQUE, \n"
			+ "	" + USER_NAME 			+ " TEXT NOT NULL, \n"
			+ "	" + SALARY_CODE 		+ " TEXT, \n"
			+ "	" + WELCOME_MESSAGE 	+ " TEXT \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
