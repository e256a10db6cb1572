/*
 * Describes the Compartment table and a backup table with the same columns, whose container link
 * points at Container_backup instead of Container. The create and drop strings are returned for
 * the caller to run, and queryInsertInTable copies rows from one table to another, so a caller can
 * move compartments into the backup and back with parent links kept inside each pair of tables.
 */
package com.evvidor.flink.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CompartmentColumns implements BaseColumns {
	public static final String TABLE_NAME = "Compartment";
	public static final String TABLE_NAME_BACKUP = "Compartment_backup";

    public static final String CONTAINER_ROW_ID = "container_row_id"; // link - Container._ID
    public static final String COMPARTMENT_ID = "compartment_id"; // compartment_id
    public static final String COMPARTMENT_NO = "compartment_no"; // compartment_no
    public static final String COMPARTMENT_STATUS_CODE = "compartment_status_code"; // compartment_status_code
    public static final String CLEANING_TYPE_CODE = "cleaning_type_code"; // cleaning_type_code

	public static String queryCreateTable() {
		// container_row_id has no declared type and references Container._id; with foreign keys
		// enforced, deleting a container deletes its compartments.
		return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
                + CONTAINER_ROW_ID + " NOT NULL REFERENCES "
				+ "Container" + "(" + _ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
				+ COMPARTMENT_ID + " TEXT NOT NULL, \n\t"
				+ COMPARTMENT_NO + " INTEGER NOT NULL, \n\t"
				+ COMPARTMENT_STATUS_CODE + " TEXT NOT NULL, \n\t"
				+ CLEANING_TYPE_CODE + " TEXT NOT NULL \n"
				+ ");";
	}

    public static String queryCreateTableBackup() {
        return "CREATE TABLE " + TABLE_NAME_BACKUP + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t"
                + CONTAINER_ROW_ID + " NOT NULL REFERENCES "
                + "Container_backup" + "(" + _ID + ") ON DELETE CASCADE ON UPDATE CASCADE, \n\t"
                + COMPARTMENT_ID + " TEXT NOT NULL, \n\t"
                + COMPARTMENT_NO + " INTEGER NOT NULL, \n\t"
                + COMPARTMENT_STATUS_CODE + " TEXT NOT NULL, \n\t"
                + CLEANING_TYPE_CODE + " TEXT NOT NULL \n"
                + ");";
    }

    // Copies all rows of one table into another by column position
    public static void queryInsertInTable(SQLiteDatabase db, String currentDatabase, String newDatabase) {
        // currentDatabase and newDatabase are table names here, concatenated into the SQL and
        // passed to insert.
        String query = "SELECT * FROM " + currentDatabase;
        Cursor cursor = db.rawQuery(query, null);
        // Columns are copied by position, not name: a 4-column source copies only _id,
        // container_row_id, compartment_id and compartment_no, and columns after the sixth are
        // ignored. The NOT NULL status and cleaning columns would then be missing, and insert,
        // which returns -1 instead of throwing, drops that row.
        int cnt = cursor.getColumnCount();

        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                ContentValues cv = new ContentValues();
                // Keeping _id lets CompartmentShipment rows that reference compartment ids find
                // their parent after the copy.
                if (cnt > 0)
                    cv.put(CompartmentColumns._ID, cursor.getLong(0));
                if (cnt > 1)
                    cv.put(CompartmentColumns.CONTAINER_ROW_ID, cursor.getLong(1));
                if (cnt > 2)
                    cv.put(CompartmentColumns.COMPARTMENT_ID, cursor.getString(2));
                if (cnt > 3)
                    cv.put(CompartmentColumns.COMPARTMENT_NO, cursor.getLong(3));
                if (cnt > 4)
                    cv.put(CompartmentColumns.COMPARTMENT_STATUS_CODE, cursor.getString(4));
                if (cnt > 5)
                    cv.put(CompartmentColumns.CLEANING_TYPE_CODE, cursor.getString(5));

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
        return "DROP TABLE IF EXISTS " + TABLE_NAME_BACKUP;
    }
}
