/*
 * Reads and writes rows of the Messages table, converting between MessageDTO and database rows.
 * Timestamps are stored as epoch milliseconds, and a null Date becomes SQL NULL, which
 * cursorToMessage turns back into an unset field. Rows with direction 0 count as unsent while
 * send_or_read_time is null or not positive. getNotSentOutboxMessages finds these rows, and
 * updateSentMessages stamps a given list of them with the current time. getLastReceivedMessage
 * reads rows with direction 1.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDAO {

  private static final String TAG = "MessageDAO";

  /**
   * Inserts Message in to the database. If message is already in DB, updates it.
   *
   * @return row id of the message
   */
  public static long insertOrUpdate(MessageDTO message) {
    ContentValues messageValues = messageToContentValues(message);

    // A non-null rowId selects an update by _id. Otherwise the row is inserted and its new id is
    // written back into the DTO, so calling again with the same object updates the row instead of
    // adding another.
    if (message.rowId != null) {
      FlinkApplication.getDB().update("Messages", messageValues,
              BaseColumns._ID + "=?", new String[]{String.valueOf(message.rowId)});
    } else {
      message.rowId =
              FlinkApplication.getDB().insertOrThrow("Messages", null, messageValues);
    }

    return message.rowId;
  }

  /**
   * Returns an open cursor over all messages, oldest create_time first. The caller owns this
   * cursor and must close it.
   */
  public static Cursor getMessagesCursor() {
    Cursor cursor = FlinkApplication.getDB().query("Messages", null, null, null, null, null, "create_time");
    return cursor;
  }

  public static List<MessageDTO> getNotSentOutboxMessages() {
    // Builds "CAST(direction AS INTEGER) = 0 AND (send_or_read_time IS NULL OR
    // CAST(send_or_read_time AS INTEGER) <= 0)". The casts make the comparisons numeric even if a
    // value was stored as text.
    StringBuilder where = new StringBuilder();
    where.append("CAST(").append("direction").append(" AS INTEGER)");
    where.append(" = ");
    where.append(0);
    where.append(" AND (").append("send_or_read_time");
    where.append(" IS NULL OR CAST(").append("send_or_read_time");
    where.append(" AS INTEGER) <= 0)");

    List<MessageDTO> messages = new ArrayList<>();
    Cursor c = null;

    try {
      c = FlinkApplication.getDB().query("Messages", null, where.toString(), null,
              null, null, "create_time");

      if (c.moveToFirst()) {
        do {
          messages.add(cursorToMessage(c));
        } while (c.moveToNext());
      }
    } finally {
      DataBaseHelper.closeCursor(TAG, c);
    }

    return messages;
  }

  public static int updateSentMessages(List<MessageDTO> messages) {
    // Null or empty input returns 0 without touching the database, which also avoids producing an
    // empty "IN ()".
    if (messages == null || messages.isEmpty()) {
      return 0;
    }

    ContentValues values = new ContentValues();
    // One timestamp is taken once and applied to every listed row.
    values.put("send_or_read_time", new Date().getTime());

    StringBuilder whereClause = new StringBuilder();
    whereClause.append(BaseColumns._ID).append(" IN (");

    for (int i = 0; i < messages.size(); i++) {
      if (i > 0) {
        whereClause.append(",");
      }
      // Row ids are written into the SQL as literals instead of being bound; ids 3 and 8 give "_id
      // IN (3,8)". The method returns the number of rows updated.
      whereClause.append(messages.get(i).rowId);
    }

    whereClause.append(")");

    return FlinkApplication.getDB().update("Messages", values, whereClause.toString(),
            null);
  }

  /**
   * Returns the most recently received message.
   */
  public static MessageDTO getLastReceivedMessage() {
    StringBuilder where = new StringBuilder();
    where.append("CAST(").append("direction").append(" AS INTEGER)");
    where.append(" = ");
    where.append(1);

    Cursor c = null;

    try {
      // Results are sorted newest first, and only the first row becomes a message. The result is
      // therefore the received message with the greatest create_time, or null when there is none.
      c = FlinkApplication.getDB().query("Messages", null, where.toString(),
              null, null, null, "create_time" + " DESC", "3");

      if (!c.moveToFirst()) {
        return null;
      }

      return cursorToMessage(c);
    } finally {
      DataBaseHelper.closeCursor(TAG, c);
    }
  }

  /**
   * Deletes message from database.
   */
  public static int deleteMessage(long rowId) {
    return FlinkApplication.getDB().delete("Messages", BaseColumns._ID + "=?",
            new String[]{String.valueOf(rowId)});
  }

  /** Delete all messages */
  public static void deleteAllMessage() {
    // Removes every row with raw SQL and, unlike deleteMessage, reports no count.
    FlinkApplication.getDB().execSQL("delete from Messages");
  }

  /**
   * Creates message from cursor.
   */
  public static MessageDTO cursorToMessage(Cursor cursor) {
    MessageDTO message = new MessageDTO();
    message.rowId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    message.messageId = cursor.getString(cursor.getColumnIndex("message_id"));

    // Checking isNull first means a stored NULL leaves the Date field unset instead of turning
    // into epoch zero.
    if (!cursor.isNull(cursor.getColumnIndex("create_time"))) {
      message.createTime = new Date(cursor.getLong(cursor.getColumnIndex("create_time")));
    }

    message.message = cursor.getString(cursor.getColumnIndex("message"));
    message.direction = cursor.getInt(cursor.getColumnIndex("direction"));

    if (!cursor.isNull(cursor.getColumnIndex("send_or_read_time"))) {
      message.sendOrReadTime =
              new Date(cursor.getLong(cursor.getColumnIndex("send_or_read_time")));
    }

    message.sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
    message.sender_id = cursor.getInt(cursor.getColumnIndex("sender_id"));

    return message;
  }

  /**
   * Converts MessageDTO object to ContentValues object.
   */
  private static ContentValues messageToContentValues(MessageDTO message) {
    ContentValues result = new ContentValues();
    result.put("message_id", message.messageId);

    if (message.createTime != null) {
      result.put("create_time", message.createTime.getTime());
    } else {
      result.putNull("create_time");
    }

    result.put("message", message.message);
    result.put("direction", message.direction);

    if (message.sendOrReadTime != null) {
      result.put("send_or_read_time", message.sendOrReadTime.getTime());
    } else {
      result.putNull("send_or_read_time");
    }

    result.put("sender_name", message.sender_name);
    // sender_id is widened to long for ContentValues and is read back with getInt.
    result.put("sender_id", (long) message.sender_id);

    return result;
  }
}
