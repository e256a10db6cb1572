/*
 * Defines the Trips table through column constants and CREATE/DROP builders. Stops, TripAddInfo
 * and TransportFormReg rows reference this table by _ID. containColumn checks a name against the
 * table's columns. The four string constants after the column list are not column names, and
 * containColumn rejects them.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class TripsColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Trips";

	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String TRIP_ID 				= "trip_id";
	public static final String READ 				= "read";
	public static final String COLOR_STATUS			= "color_status";
	public static final String TRIP_STATUS			= "trip_status";
	public static final String TRIP_LASTUPDATE		= "trip_lastupdate";
	
	public static final String TRIP_ACTIVE 			= "Active";

    public static final String TRIP_LOADING = "TripLoading";
    public static final String TRIP_LOADED = "TripLoaded";
    public static final String TRIP_ACTIVE_STANDARD = "TripActive";

	/**
	 * A trip is unique per (customer_no, trip_id), and read and trip_status become 0 when an
	 * insert leaves them out. _ID is the value the child tables' cascade clauses point to.
	 */
	public static String queryCreateTable() {
		return 
			  "CREATE TABLE " + TABLE_NAME + " ( \n"
			+ "	" + _ID 					+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + CUSTOMER_NO 			+ " INTEGER NOT NULL, \n"
			+ "	" + TRIP_ID 				+ " TEXT NOT NULL, \n"		
			+ "	" + TRIP_LASTUPDATE			+ " INTEGER, \n"
			+ "	" + READ 					+ " INTEGER NOT NULL DEFAULT 0, \n"
			+ "	" + COLOR_STATUS 			+ " INTEGER, \n"
			+ "	" + TRIP_STATUS 			+ " INTEGER NOT NULL DEFAULT 0, \n"
			+ "	UNIQUE( " + CUSTOMER_NO 	+ " , " + TRIP_ID  + " ) \n"
			+ ");";
	}

	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
    /**
     * Compares the name case-insensitively with _ID and the six data columns, so "TRIP_ID" returns
     * true and "Active" returns false. A null name returns true.
     */
    public static boolean containColumn (String column) {
    	if (column == null)
    		return true;
    	
    	if (_ID.equalsIgnoreCase(column))	
    		return true;
    	if (CUSTOMER_NO.equalsIgnoreCase(column))
    		return true;
    	if (TRIP_ID.equalsIgnoreCase(column))
    		return true;
    	if (TRIP_LASTUPDATE.equalsIgnoreCase(column))
    		return true;
    	if (COLOR_STATUS.equalsIgnoreCase(column))
    		return true;
    	if (TRIP_STATUS.equalsIgnoreCase(column))
    		return true;
    	if (READ.equalsIgnoreCase(column))
    		return true;

    	return false;
    }
}
