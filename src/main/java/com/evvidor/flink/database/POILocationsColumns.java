/*
 * Names the POILocations columns and builds its create and drop SQL; each location belongs to a
 * POI row and carries a sequence number, number, name and coordinates.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class POILocationsColumns implements BaseColumns{
	public static final String TABLE_NAME="POILocations";
	/**
	 * Must stay "_id", because POILocationAddInfo refers to POILocations(_id) by that literal
	 * name.
	 */
	public static final String ID="_id";
	public static final String POI_ROW_ID="poi_row_id";
	public static final String SEQUENCE_NO="sequence_no";
	public static final String POI_NO="poi_no";
	public static final String NAME="name";
	public static final String GEOCODED="geocoded";
	public static final String GEOCODE_X="geocode_x";
	public static final String GEOCODE_Y="geocode_y";
	
	static public String queryCreateTable() {
		// Every column is NOT NULL, so inserts must supply geocoded and both coordinates.
		// poi_row_id has no declared type, so SQLite stores its values without type conversion.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ POI_ROW_ID + " NOT NULL REFERENCES POI(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ SEQUENCE_NO + " INTEGER NOT NULL, \n\t"
				+ POI_NO + " TEXT NOT NULL, \n\t"
				+ NAME + " TEXT NOT NULL, \n\t"
				+ GEOCODED + " INTEGER NOT NULL, \n\t"
				+ GEOCODE_X + " REAL NOT NULL, \n\t"
				+ GEOCODE_Y + " REAL NOT NULL \n\t"
				+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
