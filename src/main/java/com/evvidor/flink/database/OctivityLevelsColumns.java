/*
 * Names the columns of the OctivityLevels table and builds its create and drop SQL.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OctivityLevelsColumns implements BaseColumns {
	public static final String TABLE_NAME = "OctivityLevels";
	public static final String LEVEL_FROM_ID = "level_from_id";
	public static final String LEVEL_TO_ID = "level_to_id";
	public static final String ACTIVITY_CODE = "activity_code";
	public static final String SEQUENCE_ID = "sequence_id";
	public static final String ORDER_TYPE = "order_type";
	public static final String ORDER_SUBTYPE = "order_subtype";
	public static final String ORDER_SUBFIELD = "order_subfield";
	public static final String HIDE_FROM_POPUPMENU = "hide_from_popupmenu";
	public static final String ACTIONBAR_SHOWTYPE = "actionbar_showtype";

	/**
	 * Apart from _id, only sequence_id is NOT NULL, and there is no UNIQUE clause, so the same
	 * level_from_id, level_to_id and activity_code may repeat across rows. The last column has no
	 * trailing comma because the closing parenthesis follows it.
	 */
	static public String queryCreateTable() {
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ LEVEL_FROM_ID + " TEXT, \n\t"
				+ LEVEL_TO_ID + " TEXT, \n\t"
				+ ACTIVITY_CODE + " TEXT, \n\t"
				+ SEQUENCE_ID + " INTEGER NOT NULL, \n\t"
				+ ORDER_TYPE + " TEXT, \n\t"
				+ ORDER_SUBTYPE + " TEXT, \n\t"
				+ ORDER_SUBFIELD + " TEXT, \n\t"
				+ HIDE_FROM_POPUPMENU + " INTEGER, \n\t"
				+ ACTIONBAR_SHOWTYPE + " INTEGER \n\t"				
				+ ");";
		return create;		
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
