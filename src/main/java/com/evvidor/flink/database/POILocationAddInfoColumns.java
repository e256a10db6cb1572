/*
 * Defines the per-location key/value table for POI locations and builds its create and drop SQL,
 * using the inherited field name and value columns.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class POILocationAddInfoColumns extends BaseAddInfoColumns implements BaseColumns {
	public static final String TABLE_NAME = "POILocationAddInfo";
	public static final String POI_LOCATIONS_ROW_ID = "poi_locations_row_id";
	
	static public String queryCreateTable() {
		// Rows reference POILocations(_id) with cascades, and the UNIQUE pair allows only one
		// value per field name per location.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ POI_LOCATIONS_ROW_ID + " NOT NULL REFERENCES POILocations(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ FIELD_NAME + " TEXT NOT NULL, \n\t"
				+ FIELD_VALUE + " TEXT NOT NULL, \n\t"
				+ "UNIQUE( "
				+ POI_LOCATIONS_ROW_ID + " , "
				+ FIELD_NAME + " ) \n"
				+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
}
