/*
 * Supplies the Translations column names and the SQL that creates and drops the table; each row
 * maps a key and a locale to a text.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TranslationsColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Translations";

	public static final String KEY 					= "tr_key";
	public static final String LOCALE 				= "locale";
	public static final String TEXT 				= "tr_text";
	
	/**
	 * UNIQUE(tr_key, locale) allows one text per key and locale. SQLite treats NULLs as distinct
	 * in UNIQUE, so several rows with the same key and a null locale can all exist.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 		+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + KEY			+ " TEXT NOT NULL, \n"
			+ "	" + LOCALE 		+ " TEXT, \n"
			+ "	" + TEXT 		+ " TEXT, \n"
			+ "	UNIQUE( " + KEY + " , " + LOCALE  + " ) \n"			
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}	
}
