/*
 * Holds the column names of the Activities table and builds the SQL that creates and drops it.
 * queryCreateTable joins every constant into one CREATE TABLE statement, so the same constants
 * serve both the schema and any query that names a column. Changing a constant's value changes the
 * stored column name, so existing databases need the table rebuilt, using queryDropTable followed
 * by queryCreateTable.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OctivitiesColumns implements BaseColumns {
	public static final String TABLE_NAME = "Activities";
	public static final String CUSTOMER_NO = "customer_no";
	public static final String STATIC_TYPE = "static_type";
	public static final String TRIP_TYPE = "trip_type";
	public static final String STOP_TYPE = "stop_type";
	public static final String ORDER_TYPE = "order_type";
	public static final String ACTIVITY_CODE = "activity_code";
	public static final String ACTIVITY_DESCRIPTION = "activity_description";
	public static final String SET_STATUS = "set_status";
	public static final String FOR_ALL_ORDERS_IN_STOP = "for_all_orders_in_stop";
	public static final String RESET = "reset";
	public static final String ADDITIONAL_INFO = "additional_info";
	/**
	 * Some column names are mixed case, but SQLite matches identifiers regardless of case, so a
	 * query may spell them either way.
	 */
	public static final String ONLYONCLOSESTOP = "onlyOnCloseStop";
	public static final String DISABLECANCELBTN = "disableCancelBtn";
	public static final String SHOWNEXTBTN = "showNextBtn";
	public static final String TABSFIXEDWIDTHENABLE = "tabsFixedWidthEnable";
	public static final String TABSFIXEDWIDTH = "tabsFixedWidth";
	
	public static final String EXTRA_FUNCTION = "extra_function";
	public static final String HIDE_CONDITION = "hide_condition";
	
	public static final String PERSIST_ACTIVITY = "persist_activity";
	public static final String SEND_NO_STORE_REGISTRATIONS = "send_no_store";

	public static final String NO_STORE_REGISTRATION = "no_store_registration";
	public static final String ICONID = "iconid";
	public static final String HIDE_FROM_POPUPMENU = "hide_from_popupmenu";
	public static final String ACTIONBAR_SHOWTYPE = "actionbar_showtype";
	public static final String SHOW_IN_NAVIGATIONMENU = "show_in_navigationmenu";

	public static final String SEQUENCE_ID = "sequence_id";
	public static final String JUMP_TO_LEVEL = "jump_to_level";
	public static final String JUMP_START_ACTIVITY = "jump_start_activity";
	public static final String JUMP_BUTTON = "jump_button";

	/**
	 * _ID comes from BaseColumns and is the autoincrement key; customer_no, activity_code,
	 * activity_description, for_all_orders_in_stop and sequence_id are NOT NULL and must be given
	 * on insert.
	 */
	static public String queryCreateTable() {
		// The UNIQUE clause keys an activity by customer, trip, order and stop type plus code.
		// SQLite treats NULLs as distinct in it, so two rows with customer_no 1, code A and a NULL
		// trip_type do not conflict; uniqueness holds only when every type column is filled.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ CUSTOMER_NO + " INTEGER NOT NULL, \n\t"
				+ STATIC_TYPE + " TEXT, \n\t"
				+ TRIP_TYPE + " TEXT, \n\t"
				+ STOP_TYPE + " TEXT, \n\t"
				+ ORDER_TYPE + " TEXT, \n\t"
				+ ACTIVITY_CODE + " TEXT NOT NULL, \n\t"
				+ ACTIVITY_DESCRIPTION + " TEXT NOT NULL, \n\t"
				+ SET_STATUS + " TEXT, \n\t"
				+ FOR_ALL_ORDERS_IN_STOP + " INTEGER NOT NULL, \n\t"
				+ RESET + " INTEGER, \n\t"
				+ ADDITIONAL_INFO + " TEXT, \n\t"
				+ ONLYONCLOSESTOP + " INTEGER, \n\t"
				+ DISABLECANCELBTN + " INTEGER, \n\t"
				+ SHOWNEXTBTN + " INTEGER, \n\t"
				+ TABSFIXEDWIDTHENABLE + " INTEGER, \n\t"
				+ TABSFIXEDWIDTH + " INTEGER, \n\t"
				+ EXTRA_FUNCTION + " TEXT, \n\t"
				+ HIDE_CONDITION + " TEXT, \n\t"
				+ PERSIST_ACTIVITY + " INTEGER, \n\t"
				+ SEND_NO_STORE_REGISTRATIONS + " INTEGER, \n\t"
				+ NO_STORE_REGISTRATION + " INTEGER, \n\t"
				+ ICONID + " INTEGER, \n\t"
				+ HIDE_FROM_POPUPMENU + " INTEGER, \n\t"
				+ ACTIONBAR_SHOWTYPE + " INTEGER, \n\t"
				+ SHOW_IN_NAVIGATIONMENU + " INTEGER, \n\t"
				+ SEQUENCE_ID + " INTEGER NOT NULL, \n\t"
				+ JUMP_TO_LEVEL + " TEXT, \n\t"
				+ JUMP_START_ACTIVITY + " TEXT, \n\t"
				+ JUMP_BUTTON + " TEXT, \n\t"					
				+ "UNIQUE( " 
				+ CUSTOMER_NO + " , "
				+ TRIP_TYPE + " , " 
				+ ORDER_TYPE + " , " 
				+ STOP_TYPE + " , "
				+ ACTIVITY_CODE + " ) \n"
				+ ");";
		return create;
	}

	/**
	 * IF EXISTS makes this a no-op on a missing table, so it can run before queryCreateTable
	 * whatever state the database is in.
	 */
	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
