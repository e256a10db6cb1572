package com.evvidor.flink.database.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.DynamicFields;
import com.evvidor.flink.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Database Utils
 *
 */
@SuppressWarnings("unused")
public class DatabaseUtils {
    private static final String TAG = "DatabaseUtils";
    public static final String CAST_TYPE_INTEGER = "INTEGER";
    public static final String CAST_TYPE_TEXT = "TEXT";
    /**
     * The alias "_count" is the column name queryCount reads back, so both must change together.
     */
    private static final String[] COUNT_COLUMNS = new String[]{"COUNT(*) AS _count"};

    /**
     * Builds an EXPLAIN QUERY PLAN statement for a select and logs its result
     * @param db - database to be explained
     * @param table
     * @param columns
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param having
     * @param orderBy
     * @param limit
     */
    public static void explainQueryPlanForSelectStatement(SQLiteDatabase db, String table, String[] columns,
                                                          String selection, String[] selectionArgs,
                                                          String groupBy, String having, String orderBy,
                                                          String limit)
    {
        StringBuilder query_plan = new StringBuilder();
        query_plan.append("EXPLAIN QUERY PLAN SELECT ");

        if (columns != null && columns.length != 0)
        {
            // Puts a comma before every column but the first, so "a", "b" becomes "a, b" with no
            // trailing comma.
            boolean needsComma = false;
            for (String col : columns)
            {
                if (needsComma)
                {
                    query_plan.append(", ");
                }
                needsComma = true;
                query_plan.append(col);
            }
        } else
        {
            // With null or empty columns the statement selects every column, as
            // SQLiteDatabase.query does.
            query_plan.append(" * ");
        }

        query_plan.append(" FROM ");
        query_plan.append(table);

        // Each clause is appended only when non-empty, in the SQL order WHERE, GROUP BY, HAVING,
        // ORDER BY, LIMIT; reordering them yields invalid SQL.
        if (!TextUtils.isEmpty(selection))
        {
            query_plan.append(" WHERE ");
            query_plan.append(selection);
        }

        if (!TextUtils.isEmpty(groupBy))
        {
            query_plan.append(" GROUP BY ");
            query_plan.append(groupBy);
        }

        if (!TextUtils.isEmpty(having))
        {
            query_plan.append(" HAVING ");
            query_plan.append(having);
        }

        if (!TextUtils.isEmpty(orderBy))
        {
            query_plan.append(" ORDER BY ");
            query_plan.append(orderBy);
        }

        if (!TextUtils.isEmpty(limit))
        {
            query_plan.append(" LIMIT ");
            query_plan.append(limit);
        }
        // selectionArgs are bound to the "?" placeholders left in selection, so their count must
        // match.
        executeExplainQueryPlanStatement(db, query_plan.toString(), selectionArgs);
    }

    /**
     * Debugging function that allows to show EXPLAIN statement query results
     * @param db - database object
     * @param explain_stmt - explain statement to be logged
     * @param selectionArgs
     */
    private static void executeExplainQueryPlanStatement(SQLiteDatabase db, String explain_stmt, String[] selectionArgs)
    {
        // Only the "detail" column of each plan row is logged; selectid, order and from are read
        // from the first row alone and go no further.
        Cursor exp = db.rawQuery(explain_stmt, selectionArgs);

        if(exp.moveToFirst()){

            int selectId = exp.getColumnIndex("selectid");
            int order = exp.getColumnIndex("order");
            int from = exp.getColumnIndex("from");
            int detail = exp.getColumnIndex("detail");

            int id_value = selectId >= 0 ? exp.getInt(selectId) : -1;
            int order_value = order >= 0 ? exp.getInt(order) : -1;
            int from_value = from >= 0 ? exp.getInt(from) : -1;
            String detail_value = "";

            // Every plan row adds one line to the single log entry, so a three-step plan logs
            // three lines.
            do{
                detail_value = detail_value + exp.getString(detail) + "\n";
            }while(exp.moveToNext());
            Log.d(TAG, detail_value);
        }
        exp.close();
    }

    /**
     * Query the database with where statement and sort order without joining other tables
     * @param table - name of the table to query
     * @param columns - columns to load
     * @param selection - select where statement
     * @param selectionArgs - select where statement arguments
     * @param orderBy - order by statement
     * @return - cursor with selected records
     */
    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy)
    {
        // Returns the cursor already on its first row, or null when there are no rows; callers
        // must test for null and must not call moveToFirst expecting to find an unread row.
        Cursor cursor = FlinkApplication.getDB().query(table, columns, selection, selectionArgs, null, null, orderBy);

        if(cursor != null && cursor.moveToFirst())
        {
            return cursor;
        }
        else {
            DataBaseHelper.closeCursor(TAG, cursor);
            return null;
        }
    }

    /**
     * Query the database with where statement and sort order without joining other tables
     * @param table - name of the table to query
     * @param columns - columns to load
     * @param selection - select where statement
     * @param selectionArgs - select where statement arguments
     * @param groupBy - group by statement
     * @param having - not used
     * @param orderBy - order by statement
     * @return - cursor with selected records
     */
    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
    {
        // The having argument is not passed on; the query always runs with no HAVING clause.
        Cursor cursor = FlinkApplication.getDB().query(table, columns, selection, selectionArgs, groupBy, null, orderBy);

        if(cursor != null && cursor.moveToFirst())
        {
            return cursor;
        }
        else {
            DataBaseHelper.closeCursor(TAG, cursor);
            return null;
        }
    }

    /**
     * Query count of records in table
     * @param table - table name
     * @return - count of records in table
     */
    public static synchronized long queryCount(String table)
    {
        // Counts every row in the table, with no filter.
        return android.database.DatabaseUtils.queryNumEntries(FlinkApplication.getDB(), table);
    }

    /**
     * Query count of records in table
     * @param table - table name
     * @return - count of records in table
     */
    public static synchronized long queryCount(String table, String selection, String[] selectionArgs)
    {
        // Because query returns null for an empty result, a null cursor here counts as zero.
        Cursor cur = query(table, COUNT_COLUMNS, selection, selectionArgs, null);
        long value = 0;
        if(cur != null)
            value = cur.getLong(cur.getColumnIndex("_count"));
        DataBaseHelper.closeCursor(TAG, cur);
        return value;
    }

    /**
     * Method that deletes all trips and related data
     * @param context - Context
     */
    public static synchronized void eraseAllTrips(Context context)
    {
        // Foreign keys are off so the tables can be emptied in any order without constraint
        // errors; they are back on only if every step before line 227 succeeds.
        FlinkApplication.getDB().execSQL("PRAGMA foreign_keys = 0");

        FlinkApplication.getDB().delete("Trips", null, null);
        FlinkApplication.getDB().delete("TripAddInfo", null, null);
        FlinkApplication.getDB().delete("Stops", null, null);
        FlinkApplication.getDB().delete("StopAddInfo", null, null);
        FlinkApplication.getDB().delete("OrderList", null, null);
        FlinkApplication.getDB().delete("Orders", null, null);
        FlinkApplication.getDB().delete("OrderAddInfo", null, null);
        FlinkApplication.getDB().delete("Orderlines", null, null);
        FlinkApplication.getDB().delete("OrderlineAddInfo", null, null);
        FlinkApplication.getDB().delete("Registration", null, null);
        FlinkApplication.getDB().delete("Pictures", null, null);

        // VACUUM cannot run inside a transaction, so this method opens none and each delete
        // commits on its own.
        FlinkApplication.getDB().execSQL("VACUUM");
        FlinkApplication.getDB().execSQL("PRAGMA foreign_keys = 1");

        // Resets the trip notification id once all trip data is gone.
        FLinkSettings.setTripNotifyID(context, 0L);
    }

    /**
     * Method that deletes all messages
     * @param context - Context
     */
    public static synchronized void eraseAllMessages(Context context)
    {
        // The delete is committed only if setTransactionSuccessful is reached; an exception rolls
        // it back.
        Utils.FLinkBeginTransaction();
        try
        {
            FlinkApplication.getDB().delete("Messages", null, null);
            FlinkApplication.getDB().setTransactionSuccessful();
        }
        finally
        {
            FlinkApplication.getDB().endTransaction();
        }
    }

    /**
     * Method that loads and returns additional data for specific row_ID
     * @param table_name - table name
     * @param key_row_name - name of the key column
     * @param row_id - row ID
     * @return - returns fullfilled hashmap
     */
    public static Map<String, String> loadAdditionalInfo(String table_name, String key_row_name, long row_id)
    {
        return loadAdditionalInfo(new HashMap<String, String>(), table_name, key_row_name, row_id);
    }

    /**
     * Method that loads and returns additional data for specific row_ID
     * @param table_name - table name
     * @param key_row_name - name of the key column
     * @param row_id - row ID
     * @return - returns fullfilled hashmap
     */
    public static Map<String, String> loadAdditionalInfoNew(String table_name, String key_row_name, long row_id)
    {
        return loadAdditionalInfoNew(new HashMap<String, String>(), table_name, key_row_name, row_id);
    }

    /**
     * Method that loads and returns additional data for specific row_ID
     * @param table_name - table name
     * @param key_row_name - name of the key column
     * @param row_id - row ID
     * @return - returns fullfilled hashmap
     */
    public static Map<String, String> loadAdditionalInfo(Map<String, String> additional_info_map, String table_name, String key_row_name, long row_id)
    {
        if(additional_info_map == null)
            additional_info_map = new HashMap<>();

        Cursor cur = null;
        try
        {
            // row_id is a long joined straight into the WHERE clause, so key_row_name must be a
            // real column name.
            cur = query(table_name, null, key_row_name + "=" + row_id, null, null);
            // A null cursor means no rows, and the dynamic fields are then skipped as well.
            if (cur != null)
            {
                int field_name = cur.getColumnIndex("field_name");
                int field_value = cur.getColumnIndex("field_value");

                do
                {
                    // A field_name that appears twice keeps the value of the last row read.
                    additional_info_map.put(cur.getString(field_name), cur.getString(field_value));
                }
                while (cur.moveToNext());

                //load dynamic fields
                if (table_name.toLowerCase().equals("tripaddinfo"))
                {
                    //== TripAddInfo ==
                    additional_info_map.putAll(DynamicFields.getInstance().getTripAddInfoQuery(row_id));
                } else if (table_name.toLowerCase().equals("stopaddinfo"))
                {
                    //== StopAddInfo ==
                    additional_info_map.putAll(DynamicFields.getInstance().getStopAddInfoQuery(row_id));
                } else if (table_name.toLowerCase().equals("orderaddinfo"))
                {
                    //== OrderAddInfo ==
                    additional_info_map.putAll(DynamicFields.getInstance().getOrderAddInfoQuery(row_id));
                } else if (table_name.toLowerCase().equals("orderlineaddinfo"))
                {
                    //== OrderlineAddInfo ==
                    additional_info_map.putAll(DynamicFields.getInstance().getOrderlineAddInfoQuery(row_id));
                } else
                {
                    // Table names are compared in lowercase, so any casing of the four known names
                    // matches; any other table gets the literal "xxx" entry.
                    additional_info_map.put("xxx", "xxx");
                }
            }
        } finally
        {
            DataBaseHelper.closeCursor(TAG, cur);
        }
        return additional_info_map;
    }

    /**
     * Method that loads and returns additional data for specific row_ID
     * @param table_name - table name
     * @param key_row_name - name of the key column
     * @param row_id - row ID
     * @return - returns fullfilled hashmap
     */
    public static Map<String, String> loadAdditionalInfoNew(Map<String, String> additional_info_map, String table_name, String key_row_name, long row_id)
    {
        if(additional_info_map == null)
            additional_info_map = new HashMap<>();

        // Unlike loadAdditionalInfo, this version reads no stored rows; it adds only dynamic
        // fields, whether or not the row has stored data, and key_row_name is not used.
        try
        {
            //load dynamic fields
            if (table_name.toLowerCase().equals("tripaddinfo"))
            {
                //== TripAddInfo ==
                additional_info_map.putAll(DynamicFields.getInstance().getTripAddInfoQuery(row_id));
            } else if (table_name.toLowerCase().equals("stopaddinfo"))
            {
                //== StopAddInfo ==
                additional_info_map.putAll(DynamicFields.getInstance().getStopAddInfoQuery(row_id));
            } else if (table_name.toLowerCase().equals("orderaddinfo"))
            {
                //== OrderAddInfo ==
                additional_info_map.putAll(DynamicFields.getInstance().getOrderAddInfoQuery(row_id));
            } else if (table_name.toLowerCase().equals("orderlineaddinfo"))
            {
                //== OrderlineAddInfo ==
                additional_info_map.putAll(DynamicFields.getInstance().getOrderlineAddInfoQuery(row_id));
            } else
            {
                additional_info_map.put("xxx", "xxx");
            }
        } finally
        {
            DataBaseHelper.closeCursor(TAG, null);
        }
        return additional_info_map;
    }

    /**
     * Method that translates boolean to SQLite boolean values
     * @param value - value to be converted
     * @return - converted value
     */
    public static long BooleanToLong(Boolean value)
    {
        // A null Boolean throws NullPointerException when it is unboxed here.
        return value ? 1 : 0;
    }

    /**
     * Closes statement
     * @param statement - statement to be closed
     * @param caller_name - log tag for potential error log
     * @param additionalInfo - additional info for potential error log
     */
    public static void closeStatement(SQLiteStatement statement, String caller_name, String additionalInfo)
    {
        try
        {
            // Close failures are logged under caller_name and never thrown to the caller.
            statement.close();
        }
        catch (Exception e)
        {
            Log.e(caller_name, "Failed to close statement: " + additionalInfo + ". Exception message: " + e);
        }
    }

    /**
     * Method that loads and returns additional data for orderline
     * @param order_id - order ID
     * @param orderline_id - orderline ID
     * @param fieldName - name of required field
     * @return - returns string
     */
    public static String GetOrderlineAddInfo(String order_id, String orderline_id, String fieldName)
    {
        // The field_name condition in WHERE drops the NULL rows that the LEFT OUTER JOIN would
        // add, so lines with no matching info give no row and the result is null.
        String select_query = "SELECT field_value FROM Orderlines LEFT OUTER JOIN OrderlineAddInfo ON " +
                "Orderlines._id=OrderlineAddInfo.Orderline_row_id WHERE Orderlines.order_id=? AND " +
                "Orderlines.orderline_id=? AND OrderlineAddInfo.field_name=?";
        String[] selectionArgs = {String.valueOf(order_id), String.valueOf(orderline_id), String.valueOf(fieldName)};

        Cursor cursor = null;
        try
        {
            cursor = FlinkApplication.getDB().rawQuery(select_query, selectionArgs);
            if (cursor != null && cursor.moveToFirst())
            {
                // When several rows match, only the first row's field_value is returned.
                return cursor.getString(0);
            }
        } finally
        {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return null;
    }

    /**
     * A missing column, a null cursor or a null value all give defaultValue.
     */
    public static String getString(Cursor cur, String columnName, String defaultValue)
    {
        try
        {
            String result = cur.getString(cur.getColumnIndex(columnName));
            if (result != null)
                return result;
        } catch (Exception ignored)
        {
        }
        return defaultValue;
    }

    public static boolean getBoolean(Cursor cur, String columnName, boolean defaultValue)
    {
        try
        {
            // Only the stored value 1 counts as true; 2 or -1 give false, and a NULL reads as 0,
            // so false.
            return cur.getInt(cur.getColumnIndex(columnName)) == 1;
        } catch (Exception ignored)
        {
        }
        return defaultValue;
    }

    public static long getLong(Cursor cur, String columnName, long defaultValue)
    {
        try
        {
            // A NULL column value reads as 0 instead of defaultValue; only an exception, such as a
            // missing column, gives the default.
            return cur.getLong(cur.getColumnIndex(columnName));
        } catch (Exception ignored)
        {
        }
        return defaultValue;
    }

    public static int getInt(Cursor cur, String columnName, int defaultValue)
    {
        try
        {
            return cur.getInt(cur.getColumnIndex(columnName));
        } catch (Exception ignored)
        {
        }
        return defaultValue;
    }
}
