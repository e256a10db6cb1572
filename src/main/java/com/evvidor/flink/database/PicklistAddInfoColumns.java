/*
 * Names the columns of the per-picklist key/value table and builds its create and drop SQL.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class PicklistAddInfoColumns implements BaseColumns {
	public static final String TABLE_NAME = "PicklistAddInfo";
	public static final String PICKLIST_ROW_ID = "picklist_row_id";
	public static final String ADDINFO_KEY = "addinfo_key";
	public static final String ADDINFO_VALUE = "addinfo_value";

	static public String queryCreateTable() {
		// This table uses its own addinfo_key and addinfo_value names and has no UNIQUE clause, so
		// one picklist may hold the same key twice; rows cascade with Picklists(_id).
		String create = 
				"CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ PICKLIST_ROW_ID + " NOT NULL REFERENCES Picklists(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ ADDINFO_KEY + " TEXT NOT NULL, \n\t"
				+ ADDINFO_VALUE + " TEXT NOT NULL \n"
				+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
