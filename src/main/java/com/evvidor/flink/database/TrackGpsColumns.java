/*
 * Holds the SQLite schema for the TrackGPS table as column-name constants, plus builders for its
 * CREATE and DROP statements. Each row stands alone, with no foreign key and no uniqueness apart
 * from the autoincrement _ID.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TrackGpsColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "TrackGPS";

	public static final String DEVICE_ID 			= "device_id";
	public static final String DATETIME 			= "datetime";
	public static final String LONGITUDE 			= "longitude";
	public static final String LATITUDE 			= "latitude";
	public static final String SPEED 				= "speed";
	public static final String DIRECTION 			= "direction";
	public static final String ACCURACY 			= "accuracy";
	public static final String PROVIDER 			= "provider";
	public static final String DISTANCE 			= "distance";
	public static final String AVERAGE_SPEED 		= "average_speed";
	public static final String MCC	 				= "mcc";
	public static final String MNC	 				= "mnc";
	public static final String CELL	 				= "cell";
	public static final String LOC	 				= "loc";
	public static final String MOVE_STATUS 			= "move_status";
	
	/**
	 * device_id, datetime, longitude, latitude, accuracy and move_status are NOT NULL with no
	 * default, so an insert that leaves any of them out fails; the other columns may be null.
	 * There is no UNIQUE constraint, so inserting the same values twice stores two rows.
	 * AUTOINCREMENT stops SQLite from reusing the _ID values of deleted rows.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + DEVICE_ID 			+ " INTEGER NOT NULL, \n"
			+ "	" + DATETIME 			+ " INTEGER NOT NULL, \n"
			+ "	" + LONGITUDE 			+ " REAL NOT NULL, \n"
			+ "	" + LATITUDE 			+ " REAL NOT NULL, \n"
			+ "	" + SPEED 				+ " REAL, \n"
			+ "	" + DIRECTION 			+ " REAL, \n"
			+ "	" + ACCURACY 			+ " REAL NOT NULL, \n"
			+ "	" + PROVIDER 			+ " TEXT, \n"
			+ "	" + DISTANCE 			+ " REAL, \n"
			+ "	" + AVERAGE_SPEED 		+ " REAL, \n"	
			+ "	" + MCC 				+ " TEXT, \n"	
			+ "	" + MNC 				+ " TEXT, \n"	
			+ "	" + CELL 				+ " TEXT, \n"	
			+ "	" + LOC 				+ " TEXT, \n"	
			+ "	" + MOVE_STATUS 		+ " INTEGER NOT NULL \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
