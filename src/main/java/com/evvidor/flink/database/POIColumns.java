/*
 * Names the POI table columns and builds its create and drop SQL; each row pairs a location number
 * with a customer, and with no UNIQUE clause duplicates are allowed.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class POIColumns implements BaseColumns{
	public static final String TABLE_NAME="POI";
	public static final String CUSTOMER_NO="customer_no";
	public static final String LOCATION_NO="location_no";
	
	static public String queryCreateTable() {
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ CUSTOMER_NO + " INTEGER NOT NULL, \n\t"
				+ LOCATION_NO + " TEXT NOT NULL \n\t"
				+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
