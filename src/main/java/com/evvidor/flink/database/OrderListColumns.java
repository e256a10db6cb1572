/*
 * Describes the OrderList link table, which ties order rows to stop rows with read, colour, status
 * and level fields, and builds its create, index and drop SQL. queryCreateTable must run before
 * the two index queries, because CREATE INDEX needs the table to exist.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OrderListColumns implements BaseColumns {
	public static final String TABLE_NAME = "OrderList";
	public static final String ORDERS_ROW_ID = "Orders_row_id";
	public static final String STOPS_ROW_ID = "Stops_row_id";
	public static final String READ = "read";
	public static final String COLOR_STATUS = "color_status";
	public static final String ORDER_STATUS = "order_status";
	public static final String LEVEL_ID = "level_id";
	public static final String RECEIVED_STATUS = "received_status";
	public static final String RECEIVED_LEVEL_ID = "received_level_id";
	
	/**
	 * Plain integer codes 0 to 4; the schema does not check them, so callers must keep the stored
	 * values in this range.
	 */
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_CLOSED = 2;
	public static final int STATUS_DELETED = 3;
	public static final int STATUS_REJECTED = 4;

	public static final int STATUS_COLOR_NEW = 0;
	public static final int STATUS_COLOR_CHANGED = 1;
	public static final int STATUS_COLOR_DELETED = 2;
	public static final int STATUS_COLOR_NO_CHANGE = 3;
	
	/**
	 * There is no IF NOT EXISTS here, so each index query runs once on a fresh table; a second run
	 * fails because the index name already exists.
	 */
	static public String queryCreateIndex() {
		return "CREATE INDEX " + "ix_" + ORDERS_ROW_ID + " ON " + TABLE_NAME + " (" + ORDERS_ROW_ID + ");";
	}

	static public String queryCreateIndexSTOPS_ROW_ID() {
		return "CREATE INDEX " + "ix_" + "Stop_row_id" + " ON " + TABLE_NAME + " (" + STOPS_ROW_ID + ");";
	}

	
	static public String queryCreateTable() {
		// No _id column is declared, so a link is identified by its unique (Orders_row_id,
		// Stops_row_id) pair: an order can appear under several stops, but only once under each.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ ORDERS_ROW_ID + " NOT NULL REFERENCES Orders(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ STOPS_ROW_ID + " NOT NULL REFERENCES Stops(_id) ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ READ + " INTEGER, \n\t" 
				+ COLOR_STATUS + " INTEGER, \n\t"
				+ ORDER_STATUS + " INTEGER, \n\t"
				+ LEVEL_ID + " TEXT, \n\t"
				+ RECEIVED_STATUS + " INTEGER, \n\t"
				+ RECEIVED_LEVEL_ID + " TEXT, \n\t"
				+ "UNIQUE( " 
				+ ORDERS_ROW_ID + " , "
				+ STOPS_ROW_ID + " ) \n"
					+ ");";
		return create;
	}

	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
