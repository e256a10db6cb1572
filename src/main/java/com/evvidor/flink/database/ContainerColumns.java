/*
 * Defines the SQL for the Container table and for a backup table of the same shape, plus a copier
 * that moves rows between the two. During an upgrade the helper fills the backup from Container,
 * drops and recreates Container, copies the rows back, then drops the backup.
 */
package com.evvidor.flink.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ContainerColumns implements BaseColumns {

    public static final String TABLE_NAME = "Container";
    public static final String TABLE_NAME_BACKUP = "Container_backup";

    public static final String VEHICLE_ROW_ID = "vehicle_row_id";
    public static final String CUSTOMER_NO = "customer_no";
    public static final String CONTAINER_ID = "container_id";
    public static final String REGISTRATION_SERIAL_NO = "registration_serial_no";

    public static String queryCreateTable() {
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + VEHICLE_ROW_ID + " INTEGER NOT NULL, \n\t" + CUSTOMER_NO + " INTEGER NOT NULL, \n\t" + CONTAINER_ID + " TEXT NOT NULL, \n\t" + REGISTRATION_SERIAL_NO + " INTEGER NOT NULL \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public static String queryCreateTableBackup() {
        // This uses the same columns in the same order as queryCreateTable, which the positional
        // copy in queryInsertInTable depends on.
        return "CREATE TABLE " + TABLE_NAME_BACKUP + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + VEHICLE_ROW_ID + " INTEGER NOT NULL, \n\t" + CUSTOMER_NO + " INTEGER NOT NULL, \n\t" + CONTAINER_ID + " TEXT NOT NULL, \n\t" + REGISTRATION_SERIAL_NO + " INTEGER NOT NULL \n" + ");";
    }

    public static String queryDropTableBackup() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME_BACKUP;
    }

    /**
     * Reads every source row with SELECT * and maps cursor columns by position, not by name, so
     * the source must list its columns in the order declared here. _ID is copied too, so restored
     * rows keep their ids and AUTOINCREMENT continues above them.
     */
    public static void queryInsertInTable(SQLiteDatabase db, String tableNameFrom, String tableNameTo) {
        String sql = "SELECT * FROM " + tableNameFrom;
        Cursor cursor = db.rawQuery(sql, null);
        int columnsCount = cursor.getColumnCount();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContentValues cv = new ContentValues();
                // Each guard copies a column only if the source has that many columns. A source
                // with 4 columns gives rows without registration_serial_no, which its NOT NULL
                // rule rejects; insert then returns -1 and the row is skipped instead of throwing.
                if (columnsCount > 0) cv.put(_ID, cursor.getLong(0));
                if (columnsCount > 1) cv.put(VEHICLE_ROW_ID, cursor.getLong(1));
                if (columnsCount > 2) cv.put(CUSTOMER_NO, cursor.getLong(2));
                if (columnsCount > 3) cv.put(CONTAINER_ID, cursor.getString(3));
                if (columnsCount > 4) cv.put(REGISTRATION_SERIAL_NO, cursor.getLong(4));
                db.insert(tableNameTo, null, cv);
                cursor.moveToNext();
            }
        }

        // The cursor is closed here, once the loop has run past the last row.
        cursor.close();
    }
}
