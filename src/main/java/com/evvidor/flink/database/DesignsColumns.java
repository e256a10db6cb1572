/*
 * Builds the CREATE and DROP statements for the Designs table, which holds an XML design for each
 * customer, design type and sub-type.
 */
package com.evvidor.flink.database;

import android.provider.BaseColumns;

public class DesignsColumns implements BaseColumns {

    public static final String TABLE_NAME = "Designs";

    public static final String CUSTOMER_NO = "customer_no";
    public static final String DESIGN_TYPE = "design_type";
    public static final String SUB_TYPE = "sub_type";
    public static final String DESIGN_ID = "design_id";
    public static final String SORTING = "sorting";
    public static final String DESIGN_XML = "design_xml";

    public static String queryCreateTable() {
        // The UNIQUE rule spans customer_no, design_type and sub_type. Because sub_type may be
        // NULL and SQLite treats NULLs as distinct there, two rows with the same customer and type
        // and a NULL sub_type are both accepted.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + CUSTOMER_NO + " INTEGER NOT NULL, \n\t" + DESIGN_TYPE + " TEXT NOT NULL, \n\t" + SUB_TYPE + " TEXT, \n\t" + DESIGN_ID + " TEXT NOT NULL, \n\t" + SORTING + " TEXT, \n\t" + DESIGN_XML + " TEXT NOT NULL, \n\t" + "UNIQUE( "+ CUSTOMER_NO + " , " + DESIGN_TYPE + " , " + SUB_TYPE + " ) \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

}
