/*
 * Describes the CompartmentShipment table, holding shipment numbers per compartment, and a backup
 * twin whose compartment link points at Compartment_backup. It mirrors CompartmentColumns: SQL
 * strings for the caller to run and a positional row copy between two tables.
 */
package com.evvidor.flink.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CompartmentShipmentColumns implements BaseColumns {
	public static final String TABLE_NAME = "CompartmentShipment";
    public static final String TABLE_NAME_BACKUP = "CompartmentShipment_backup";

    public static final String COMPARTMENT_ROW_ID = "compartment_row_id"; // link - Compartment._ID
    public static final String SHIPMENT_NO = "shipment_no"; // shipment_no
    public static final String SHIPMENT_LOADED = "shipment_loaded"; // shipment_loaded

	public static String queryCreateTable() {
		// The parent table name comes from CompartmentColumns, and with foreign keys enforced a
		// deleted compartment takes its shipment rows with it; shipment_loaded is stored as
		// INTEGER.
		return "CREATE TABLE " + TABLE_NAME	+ " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
                + COMPARTMENT_ROW_ID + " NOT NULL REFERENCES "
				+ CompartmentColumns.TABLE_NAME + "(" + _ID
				+ ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ SHIPMENT_NO + " TEXT NOT NULL, \n\t"
				+ SHIPMENT_LOADED + " INTEGER NOT NULL \n"
				+ ");";
	}

    public static String queryCreateTableBackup() {
        // Pointing at Compartment_backup ties backup shipments only to backup compartments.
        return "CREATE TABLE " + TABLE_NAME_BACKUP + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
                + COMPARTMENT_ROW_ID + " NOT NULL REFERENCES "
                + CompartmentColumns.TABLE_NAME_BACKUP + "(" + _ID
                + ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
                + SHIPMENT_NO + " TEXT NOT NULL, \n\t"
                + SHIPMENT_LOADED + " INTEGER NOT NULL \n"
                + ");";
    }

    // Copies all rows of one table into another by column position
    public static void queryInsertInTable(SQLiteDatabase db, String currentDatabase, String newDatabase) {
        String query = "SELECT * FROM " + currentDatabase;
        Cursor cursor = db.rawQuery(query, null);
        // Copies by position: a 3-column source gives rows without shipment_loaded, which is NOT
        // NULL, so insert returns -1 and that row is skipped; columns after the fourth are
        // ignored.
        int cnt = cursor.getColumnCount();

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                ContentValues cv = new ContentValues();
                if (cnt > 0)
                    cv.put(CompartmentShipmentColumns._ID, cursor.getLong(0));
                if (cnt > 1)
                    cv.put(CompartmentShipmentColumns.COMPARTMENT_ROW_ID, cursor.getLong(1));
                if (cnt > 2)
                    cv.put(CompartmentShipmentColumns.SHIPMENT_NO, cursor.getString(2));
                if (cnt > 3)
                    cv.put(CompartmentShipmentColumns.SHIPMENT_LOADED, cursor.getLong(3));

                db.insert(newDatabase, null, cv);

                cursor.moveToNext();
            }
        }

        cursor.close();
    }

	public static String queryDropTable() {
		return  "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

    public static String queryDropTableBackup() {
        return  "DROP TABLE IF EXISTS " + TABLE_NAME_BACKUP;
    }
}
