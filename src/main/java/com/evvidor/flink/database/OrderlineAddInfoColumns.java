/*
 * Defines the per-orderline key/value table and builds its create and drop SQL, reusing the
 * inherited field name and value columns.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OrderlineAddInfoColumns extends BaseAddInfoColumns implements BaseColumns {
	public static final String TABLE_NAME = "OrderlineAddInfo";
	public static final String ORDERLINE_ROW_ID = "Orderline_row_id";

	static public String queryCreateTable() {
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ ORDERLINE_ROW_ID + " INTEGER NOT NULL, \n\t"				
				+ FIELD_NAME + " TEXT NOT NULL, \n\t"
				+ FIELD_VALUE + " TEXT NOT NULL, \n\t"				
				+ "UNIQUE( " 
				+ ORDERLINE_ROW_ID + " , "
				+ FIELD_NAME + " ) \n"
					+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
