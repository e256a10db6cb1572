/*
 * Names the Orders columns, builds the create and drop SQL, and offers containColumn to test a
 * name against the listed columns. An order is keyed by its customer_no and order_id pair, while
 * _id is the row key that other tables reference by the literal name Orders(_id).
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class OrdersColumns implements BaseColumns {
	public static final String TABLE_NAME = "Orders";
	public static final String CUSTOMER_NO = "customer_no";
	public static final String ORDER_ID = "order_id";
	public static final String ORDER_TYPE = "order_type";
	public static final String ORDER_SUBTYPE = "order_subtype";
	public static final String REFERENCE = "reference";
	/**
	 * Declared INTEGER, so SQLite stores a numeric value as a number and sorts it numerically.
	 */
	public static final String ORDER_DATETIME = "order_datetime";
	public static final String CUSTOMER_CUSTOMER_NO = "customer_number";
	public static final String CUSTOMER_NAME = "customer_name";
	public static final String CUSTOMER_STREET_NAME = "street_name";
	public static final String CUSTOMER_HOUSE_NO = "house_no";	
	public static final String CUSTOMER_ZIP_CODE = "zip_code";
	public static final String CUSTOMER_CITY = "city";
	public static final String CUSTOMER_COUNTRY = "country";
	public static final String ORDER_MD5 = "order_md5";
	public static final String ORDER_HIDDEN = "order_hidden";

	static public String queryCreateTable() {
		// UNIQUE(customer_no, order_id) rejects a second order 42 for customer 7 but allows order
		// 42 for customer 8. order_hidden takes 0 when an insert leaves it out.
		String create = "CREATE TABLE " + TABLE_NAME + " ( \n\t"
				+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
				+ CUSTOMER_NO + " INTEGER NOT NULL, \n\t"
				+ ORDER_ID + " TEXT NOT NULL, \n\t"
				+ ORDER_TYPE + " TEXT NOT NULL, \n\t"
				+ ORDER_SUBTYPE + " TEXT, \n\t" 
				+ REFERENCE + " TEXT, \n\t" 
				+ ORDER_DATETIME + " INTEGER, \n\t" 
				+ CUSTOMER_CUSTOMER_NO + " INTEGER, \n\t"
				+ CUSTOMER_NAME + " TEXT, \n\t"
				+ CUSTOMER_STREET_NAME + " TEXT, \n\t"
				+ CUSTOMER_HOUSE_NO + " TEXT, \n\t"
				+ CUSTOMER_ZIP_CODE + " TEXT, \n\t"
				+ CUSTOMER_CITY + " TEXT, \n\t"
				+ CUSTOMER_COUNTRY + " TEXT, \n\t"
				+ ORDER_HIDDEN + " INTEGER NOT NULL DEFAULT 0, \n\t" 			/*0 -> shown, 1 -> hidden*/
				+ ORDER_MD5 + " TEXT, \n\t"
				+ "UNIQUE( " 
				+ CUSTOMER_NO + " , "
				+ ORDER_ID + " ) \n"
					+ ");";
		return create;
	}

	/**
	 * Returns true for null and for any name that equals a listed column, ignoring case, so
	 * "Customer_No" matches CUSTOMER_NO; every other name returns false.
	 */
	static public boolean containColumn(String column){
		if(column == null) return true;
		
		if(_ID.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_NO.equalsIgnoreCase(column)) return true;
		if(ORDER_ID.equalsIgnoreCase(column)) return true;
		if(ORDER_TYPE.equalsIgnoreCase(column)) return true;
		if(ORDER_SUBTYPE.equalsIgnoreCase(column)) return true;
		
		if(REFERENCE.equalsIgnoreCase(column)) return true;
		if(ORDER_DATETIME.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_CUSTOMER_NO.equalsIgnoreCase(column)) return true;
		
		if(CUSTOMER_NAME.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_STREET_NAME.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_HOUSE_NO.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_ZIP_CODE.equalsIgnoreCase(column)) return true;

		if(CUSTOMER_CITY.equalsIgnoreCase(column)) return true;
		if(CUSTOMER_COUNTRY.equalsIgnoreCase(column)) return true;
		
		if(ORDER_MD5.equalsIgnoreCase(column)) return true;
		
		return false;
	}	
	
	static public String queryDropTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
