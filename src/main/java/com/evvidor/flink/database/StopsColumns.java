/*
 * Defines the SQLite schema for the Stops table. String constants name each column,
 * queryCreateTable joins them into a CREATE TABLE statement, and queryDropTable builds the
 * matching drop. Each stop row points at a Trips row through Trips_row_id, which makes Trips the
 * parent table. containColumn checks a caller's name against the same constants by hand, so a new
 * column has to be added to the constants, the CREATE string and that check list together.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class StopsColumns implements BaseColumns {

	public static final String TABLE_NAME 			= "Stops";

	public static final String TRIPS_ROW_ID 		= "Trips_row_id";
	public static final String CUSTOMER_NO 			= "customer_no";
	public static final String STOP_ID 				= "stop_id";
	public static final String STOP_TYPE 			= "stop_type";
	public static final String PLANNED_DATETIME		= "planned_datetime";
	public static final String STOP_NAME 			= "stop_name";
	public static final String STOP_STREET_NAME		= "stop_street_name";
	public static final String STOP_HOUSE_NO 		= "stop_house_no";
	public static final String STOP_ZIP_CODE 		= "stop_zip_code";
	public static final String STOP_CITY 			= "stop_city";
	public static final String STOP_COUNTRY 		= "stop_country";
	public static final String STOP_GEOCODE_X 		= "stop_geocode_x";
	public static final String STOP_GEOCODE_Y 		= "stop_geocode_y";
	public static final String READ 				= "read";
	public static final String COLOR_STATUS			= "color_status";
	public static final String STOP_STATUS			= "stop_status";
		
	/**
	 * Only builds the DDL; running it is up to the caller. Trips_row_id has no declared type, so
	 * SQLite gives it no type affinity. When foreign-key enforcement is on, deleting or
	 * renumbering a Trips row deletes or renumbers its stops. read and stop_status become 0 when
	 * an insert leaves them out. Because (stop_id, customer_no) is unique by itself, one
	 * customer's stop id cannot appear under two different trips.
	 */
	public static String queryCreateTable() {
		return
			  "CREATE TABLE " + StopsColumns.TABLE_NAME + " ( \n"
			+ "	" + BaseColumns._ID 	+ " INTEGER PRIMARY KEY AUTOINCREMENT, \n"
			+ "	" + TRIPS_ROW_ID		+ " NOT NULL REFERENCES " + TripsColumns.TABLE_NAME + "(" + BaseColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n"
			+ "	" + CUSTOMER_NO 		+ " INTEGER NOT NULL, \n"
			+ "	" + STOP_ID 			+ " TEXT NOT NULL, \n"
			+ "	" + STOP_TYPE 			+ " TEXT, \n"
			+ "	" + PLANNED_DATETIME	+ " INTEGER, \n"
			+ "	" + STOP_NAME 			+ " TEXT, \n"
			+ "	" + STOP_STREET_NAME 	+ " TEXT, \n"
			+ "	" + STOP_HOUSE_NO 		+ " TEXT, \n"
			+ "	" + STOP_ZIP_CODE 		+ " TEXT, \n"
			+ "	" + STOP_CITY 			+ " TEXT, \n"
			+ "	" + STOP_COUNTRY 		+ " TEXT, \n"
			+ "	" + STOP_GEOCODE_X 		+ " REAL, \n"
			+ "	" + STOP_GEOCODE_Y 		+ " REAL, \n"
			+ "	" + READ 				+ " INTEGER NOT NULL DEFAULT 0, \n"
			+ "	" + COLOR_STATUS 		+ " INTEGER, \n"
			+ "	" + STOP_STATUS 		+ " INTEGER NOT NULL DEFAULT 0, \n"
			+ "	UNIQUE( " + STOP_ID 		+ " , " + CUSTOMER_NO  + " ), \n"
			+ "	UNIQUE( " + TRIPS_ROW_ID 	+ " , " + STOP_ID 		+ " , " + CUSTOMER_NO + " ) \n"
			+ ");";
	}

	/**
	 * IF EXISTS keeps this from failing when the table was never created.
	 */
	public static String queryDropTable() {
		return "DROP TABLE IF EXISTS " + StopsColumns.TABLE_NAME;
	}

    /**
     * Compares the name case-insensitively with _ID and every column in the created table, so
     * "STOP_CITY" returns true. A null name also returns true. Qualified names such as
     * "Stops.stop_id", and names with surrounding spaces, return false.
     */
    public static boolean containColumn (String column) {
    	if (column == null)
    		return true;
    	
    	if (_ID.equalsIgnoreCase(column))	
    		return true;
    	if (CUSTOMER_NO.equalsIgnoreCase(column))
    		return true;
    	if (TRIPS_ROW_ID.equalsIgnoreCase(column))
    		return true;
    	if (STOP_ID.equalsIgnoreCase(column))
    		return true;
    	if (STOP_TYPE.equalsIgnoreCase(column))
    		return true;
    	if (STOP_STATUS.equalsIgnoreCase(column))
    		return true;
    	if (PLANNED_DATETIME.equalsIgnoreCase(column))
    		return true;
    	if (STOP_NAME.equalsIgnoreCase(column))
    		return true;
    	if (STOP_STREET_NAME.equalsIgnoreCase(column))
    		return true;
    	if (STOP_HOUSE_NO.equalsIgnoreCase(column))
    		return true;
    	if (STOP_ZIP_CODE.equalsIgnoreCase(column))
    		return true;
    	if (STOP_CITY.equalsIgnoreCase(column))
    		return true;
    	if (STOP_COUNTRY.equalsIgnoreCase(column))
    		return true;
    	if (STOP_GEOCODE_X.equalsIgnoreCase(column))
    		return true;
    	if (STOP_GEOCODE_Y.equalsIgnoreCase(column))
    		return true;
    	if (COLOR_STATUS.equalsIgnoreCase(column))
    		return true;
    	if (READ.equalsIgnoreCase(column))
    		return true;

    	return false;
    }    
}
