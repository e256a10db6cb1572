/*
 * Builds the CREATE and DROP statements for the NewTripOrder table. Each row holds a customer
 * number, a shipment number, a trip id, an order id and a sequence number.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class NewTripOrderColumns implements BaseColumns {

    public static final String TABLE_NAME = "NewTripOrder";

    public static final String CUSTOMER_NO = "customer_no";
    public static final String SHIPMENT_NO = "shipment_no";
    public static final String TRIPID = "tripid";
    public static final String ORDERID = "orderid";
    public static final String SEQUENCE_NUMBER = "sequence_number";

    public static String queryCreateTable() {
        // Every column is NOT NULL and there is no UNIQUE rule, so the same trip and order pair
        // can be stored more than once.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + CUSTOMER_NO + " INTEGER NOT NULL, \n\t" + SHIPMENT_NO + " TEXT NOT NULL, \n\t" + TRIPID + " TEXT NOT NULL, \n\t" + ORDERID + " TEXT NOT NULL, \n\t" + SEQUENCE_NUMBER + " INTEGER NOT NULL \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
