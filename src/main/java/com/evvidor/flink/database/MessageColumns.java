/*
 * Defines the Messages table, a backup table of the same shape and a copier between them, which
 * the database helper uses to keep messages across an upgrade. The direction of each message is
 * stored as an integer, OUTBOX 0 or INBOX 1.
 */
package com.evvidor.flink.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class MessageColumns implements BaseColumns {

    public static final String TABLE_NAME = "Messages";
    public static final String TABLE_NAME_BACKUP = "Messages_backup";

    // Message Directions
    public static final int OUTBOX = 0;
    /**
     * These are the values stored in the DIRECTION column.
     */
    public static final int INBOX = 1;

    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE = "message";
    public static final String CREATE_TIME = "create_time";
    public static final String SEND_OR_READ_TIME = "send_or_read_time";
    public static final String DIRECTION = "direction";
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_ID = "sender_id";
    public static final String REPLY_MESSAGE_ID = "reply_message_id";

    public static String queryCreateTable() {
        // Every column except _ID accepts NULL.
        return "CREATE TABLE " + TABLE_NAME + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + MESSAGE_ID + " TEXT, \n\t" + CREATE_TIME + " INTEGER, \n\t" + MESSAGE + " TEXT, \n\t" + DIRECTION + " INTEGER, \n\t" + SEND_OR_READ_TIME + " INTEGER, \n\t" + SENDER_NAME + " TEXT, \n\t" + SENDER_ID + " INTEGER \n" + ");";
    }

    public static String queryDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME;
    }

    public static String queryCreateTableBackup() {
        // This uses the same columns in the same order as queryCreateTable, so the positional copy
        // lines up the backup's columns.
        return "CREATE TABLE " + TABLE_NAME_BACKUP + " ( \n\t" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, \n\t" + MESSAGE_ID + " TEXT, \n\t" + CREATE_TIME + " INTEGER, \n\t" + MESSAGE + " TEXT, \n\t" + DIRECTION + " INTEGER, \n\t" + SEND_OR_READ_TIME + " INTEGER, \n\t" + SENDER_NAME + " TEXT, \n\t" + SENDER_ID + " INTEGER \n" + ");";
    }

    public static String queryDropTableBackup() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME_BACKUP;
    }

    /**
     * Copies each row by column position starting at index 1, so _ID is not copied and the target
     * assigns fresh ids; a message with _ID 7 may come back under another id. Source columns that
     * are missing are left out, except for the two sender columns.
     */
    public static void queryInsertInTable(SQLiteDatabase db, String tableNameFrom, String tableNameTo) {
        String sql = "SELECT * FROM " + tableNameFrom;
        Cursor cursor = db.rawQuery(sql, null);
        int columnsCount = cursor.getColumnCount();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ContentValues cv = new ContentValues();
                if (columnsCount > 1) cv.put(MESSAGE_ID, cursor.getString(1));
                if (columnsCount > 2) cv.put(CREATE_TIME, cursor.getLong(2));
                if (columnsCount > 3) cv.put(MESSAGE, cursor.getString(3));
                if (columnsCount > 4) cv.put(DIRECTION, cursor.getLong(4));
                if (columnsCount > 5) cv.put(SEND_OR_READ_TIME, cursor.getLong(5));
                // A source without the sender columns still gets values for them: a 6-column
                // source gives sender_name "" and sender_id 0 instead of NULL.
                if (columnsCount > 6) {
                    cv.put(SENDER_NAME, cursor.getString(6));
                } else {
                    cv.put(SENDER_NAME, "");
                }
                if (columnsCount > 7) {
                    cv.put(SENDER_ID, cursor.getLong(7));
                } else {
                    cv.put(SENDER_ID, 0);
                }
                db.insert(tableNameTo, null, cv);
                cursor.moveToNext();
            }
        }

        // The cursor is closed here, once every row has been copied.
        cursor.close();
    }

}
