/*
 * Defines the TripAddInfo key/value table, whose rows belong to Trips rows. FIELD_NAME and
 * FIELD_VALUE are inherited through BaseAddInfoColumns; the Trips link and the SQL builders are
 * declared here.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TripAddInfoColumns extends BaseAddInfoColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "TripAddInfo";

	public static final String TRIPS_ROW_ID 		= "Trips_row_id";
	
	/**
	 * UNIQUE(Trips_row_id, FIELD_NAME) allows one value per field per trip. Inserting the same
	 * field twice for one trip therefore fails unless the insert uses a replace conflict clause.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 				+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + TRIPS_ROW_ID		+ " NOT NULL REFERENCES " + TripsColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + FIELD_NAME 			+ " TEXT NOT NULL, \n"
			+ "	" + FIELD_VALUE 		+ " TEXT NOT NULL, \n"			
			+ "	UNIQUE( " + TRIPS_ROW_ID + " , " + FIELD_NAME  + " ) \n"			
			+ ");";		
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}	
}
