/*
 * Names the Orderlines columns, builds the create and drop SQL, and lets callers test a column
 * name against a fixed set through containColumn. Adding a column that containColumn should accept
 * means editing both the statement and that method.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OrderlineColumns implements BaseColumns {
	public static final String TABLE_NAME = "Orderlines";
	public static final String ORDERS_ROW_ID = "Orders_row_id";
	public static final String CUSTOMER_NO = "customer_no";
	public static final String ORDER_ID = "order_id";
	public static final String ORDERLINE_ID = "orderline_id";	
	public static final String ORDERLINE_TYPE = "orderline_type";
	public static final String ORDERLINE_GROUP = "orderline_group";
	public static final String ORDERLINE_EXPAND_GROUP = "orderline_expand_group";
	public static final String REGISTER_AS_TITLE = "title";
	public static final String REGISTER_AS_PREFILL_NUMBER = "prefill_number";
	public static final String REGISTER_AS_PREFILL_TEXT = "prefill_text";
	
	public static final String REGISTER_AS_SCANNED_NUMBER = "scanned_number";
	
	public static final String CONTENT = "content";	

	static public String queryCreateTable() {
		// The two UNIQUE clauses apply independently. Inserting orderline L1 for Orders row 5
		// fails if row 5 already has L1, and it also fails if another row with the same
		// customer_no and order_id already has L1.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ ORDERS_ROW_ID + " INTEGER NOT NULL, \n\t"
				+ CUSTOMER_NO + " INTEGER NOT NULL, \n\t"	// must be here
				+ ORDER_ID + " TEXT NOT NULL, \n\t"	// must be here
				+ ORDERLINE_ID + " TEXT NOT NULL, \n\t" // must be here
				+ ORDERLINE_TYPE + " TEXT NOT NULL, \n\t" // must be here
				+ ORDERLINE_GROUP + " TEXT NOT NULL, \n\t" // must be here
				+ ORDERLINE_EXPAND_GROUP + " INTEGER NOT NULL DEFAULT 0, \n\t" // must be here
				
				+ REGISTER_AS_TITLE + " TEXT, \n\t"
				+ REGISTER_AS_PREFILL_NUMBER + " REAL, \n\t"
				+ REGISTER_AS_PREFILL_TEXT + " TEXT, \n\t"

				+ REGISTER_AS_SCANNED_NUMBER + " REAL, \n\t"
				
				+ "UNIQUE( " 
				+ ORDERS_ROW_ID + " , "
				+ ORDERLINE_ID + " ), \n\t"						/*we can not have two records with same id per order (orders are unique)*/


				+ "UNIQUE( " 
				+ CUSTOMER_NO + " , "
				+ ORDER_ID + " , "
				+ ORDERLINE_ID + " ) \n"
					+ ");";
		return create;
	}

	/**
	 * Compares the name case-insensitively, as SQLite does for identifiers. A null name counts as
	 * contained and returns true; any name not listed returns false.
	 */
	static public boolean containColumn(String column){
		if(column == null) return true;
		
		if(_ID.equalsIgnoreCase(column)) return true;
		if(ORDERLINE_ID.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_NO.equalsIgnoreCase(column)) return true;
		if(ORDER_ID.equalsIgnoreCase(column)) return true;
		if(ORDERLINE_ID.equalsIgnoreCase(column)) return true;
		if(ORDERLINE_TYPE.equalsIgnoreCase(column)) return true;
		if(ORDERLINE_GROUP.equalsIgnoreCase(column)) return true;
		
		if(ORDERLINE_EXPAND_GROUP.equalsIgnoreCase(column)) return true;
		
		if(REGISTER_AS_TITLE.equalsIgnoreCase(column)) return true;
		if(REGISTER_AS_PREFILL_NUMBER.equalsIgnoreCase(column)) return true;
		
		if(REGISTER_AS_PREFILL_TEXT.equalsIgnoreCase(column)) return true;
		if(REGISTER_AS_SCANNED_NUMBER.equalsIgnoreCase(column)) return true;
		
		return false;
	}
	
	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
