/*
 * Defines the per-order key/value table and builds its create and drop SQL, taking FIELD_NAME and
 * FIELD_VALUE from BaseAddInfoColumns.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OrderAddInfoColumns extends BaseAddInfoColumns implements BaseColumns {
	public static final String TABLE_NAME = "OrderAddInfo";
	public static final String ORDERS_ROW_ID = "Orders_row_id";
	public static final String ORDER_TRANSPORT_NO = "TransportNo";
	public static final String ORDER_TRANSPORT_SEQUENCE_NO = "TransportSequenceNo";	
	// special order fields that are geocoded:
	public static final String ORDER_GEOCODE_X = "__order_geocode_x";
	public static final String ORDER_GEOCODE_Y = "__order_geocode_y";

	static public String queryCreateTable() {
		// Orders_row_id references Orders(_id) with cascades, so deleting an order removes its
		// rows when SQLite foreign keys are enabled. UNIQUE allows one value per field per order.
		// The parent is named by the literal Orders, not by OrdersColumns.TABLE_NAME.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ ORDERS_ROW_ID + " NOT NULL REFERENCES Orders(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"				
				+ FIELD_NAME + " TEXT NOT NULL, \n\t"
				+ FIELD_VALUE + " TEXT NOT NULL, \n\t"				
				+ "UNIQUE( " 
				+ ORDERS_ROW_ID + " , "
				+ FIELD_NAME + " ) \n"
					+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
