/*
 * Keeps trips in the local SQLite database: one Trips row per customer number and trip id, plus
 * free name/value pairs in TripAddInfo keyed by the trip's _id. During a sync, insertOrUpdateTrip
 * finds the row id with a prepared lookup, updates or inserts the Trips row, then replaces all of
 * its add info. When colours are enabled, it compares an md5 of the trip's data before and after
 * and reports the result through colorstatus[0]. Batch callers compile every statement once in an
 * InsertUpdateStatementsHolder and must close it when done. The list and lookup queries build
 * their WHERE, join and ORDER BY text from ParametersDTO settings and the "trip_list" design, map
 * cursor rows to Trip objects, and derive read and colour states from the Stops table.
 */
package com.evvidor.flink.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.TripDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.TripsColumns;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.AddInfoFields;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.radaee.util.CommonUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static-only data access; each public method either takes a holder or a statement that the caller
 * compiled, or compiles its own statement against FlinkApplication.getDB() on every call.
 */
public class TripDAO {

	static final private String TAG = "TripDAO";

    /**
     * Selection for lookups by key; the argument order is trip id first, then customer number,
     * which matches the selectionArgs built in getTrip.
     */
    private static final String TRIP_ID_AND_CUSTONER_NO_SELECTION = "trip_id=? AND customer_no = ?";

    /**
     * Sync entry point: unwraps the trip statements from the master data holder. When the
     * use_colors parameter is set, colorstatus must have at least one element, because index 0 is
     * written.
     */
    public static long insertOrUpdateTrip(Context context, TripDTO tripDto, UpdateMasterDataUtils.TripDataUpdateStatementsHolder holder, int[] colorstatus) {
        return insertOrUpdateTrip(context, tripDto, holder.tripDAOStatements, colorstatus);
    }

    /**
     * Fingerprint of a stored trip. getTrip(rowId, ...) always loads with add info, so the map
     * holds every Trips column (status, read, color_status, ...) as well as every TripAddInfo
     * pair, and a change to any of them changes the hash.
     */
    private static String md5_checksum_Trip(Context context, Long tripRowId){
        Trip t = getTrip(tripRowId, context);
        Map<String, String> map = t.getAdditionalInfo();
        // trip_lastupdate is rewritten by every update, so it is removed; otherwise a new
        // timestamp alone would make the before and after hashes differ.
        if (map != null && map.containsKey("trip_lastupdate")) map.remove("trip_lastupdate");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        return CommonUtil.md5(json);
    }

    /**
     * Upsert keyed by (customerNo, tripId). An existing row is hashed, then overwritten in place,
     * which keeps its _id. A missing row is inserted. In both cases the add info is then replaced
     * wholesale and, if colours are on, colorstatus[0] is set from the hashes.
     */
    private static long insertOrUpdateTrip(Context context, TripDTO tripDto, InsertUpdateStatementsHolder holder, int[] colorstatus) {
        long rowId;
        Long l = null;
        // Stays empty for a newly inserted trip or when colours are off; the colour step below
        // uses the empty string to recognise the insert case.
        String s = "";
        l = getRowId(tripDto.customerNo, tripDto.tripId, holder.getRowIdStmt);
        // Read once per call; when false, colorstatus is never written and the caller keeps
        // whatever value it had.
        boolean bParameterCheckColor_All = FLinkSettings.getParameterDTO(context).use_colors;
        if (l != null) {
            rowId = l;
            // The hash must be taken before the update statement and the add info rewrite, so that
            // it reflects the stored state.
            if (bParameterCheckColor_All) s = md5_checksum_Trip(context, rowId);
            SQLiteStatement stmt = holder.updateStmt;
            stmt.clearBindings();
            stmt.bindLong(1, tripDto.customerNo);
            stmt.bindString(2, tripDto.tripId);
            // tripUpdated arrives as text; a non-numeric value throws NumberFormatException here,
            // before this trip's row is written.
            stmt.bindLong(3, Long.parseLong(tripDto.tripUpdated));
            stmt.bindLong(4, rowId);
            // executeUpdateDelete exists only from API level 11; older devices fall back to
            // execute(). The same split appears in every write in this class.
            if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
            else stmt.execute();
        } else {
            SQLiteStatement stmt = holder.insertStmt;
            stmt.clearBindings();
            stmt.bindLong(1, tripDto.customerNo);
            stmt.bindString(2, tripDto.tripId);
            stmt.bindLong(3, Long.parseLong(tripDto.tripUpdated));
            // The rowid returned by the insert becomes the key for the TripAddInfo rows written
            // next.
            rowId = stmt.executeInsert();
        }
        // Runs for both branches: every existing pair of this trip is deleted first, so keys
        // missing from the DTO disappear from the database.
        updateAdditionalInfo(rowId, tripDto.additionalInfo, holder);
        // Worked cases: a newly inserted trip gives 0; an existing trip whose hash is identical
        // after the rewrite gives 3; an existing trip with any changed value or column gives 1.
        // updateColorStatus later checks for the value 1.
        if (bParameterCheckColor_All) {
            if (s.isEmpty()) colorstatus[0] = 0;
            else {
                String s2 = md5_checksum_Trip(context, rowId);
                if (s2.equals(s)) colorstatus[0] = 3;
                else colorstatus[0] = 1;
            }
        }
        return rowId;
    }

    /**
     * Builds a fresh holder from the application database on every call and uses only its item
     * delete and add info insert statements.
     */
    public static void insertOrUpdateAdditionalInfoItem(long tripRowId, String name, String value) {
        insertOrUpdateAdditionalInfoItem(tripRowId, name, value, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()));
    }

    /**
     * Deletes every row with this name for the trip, then inserts one row, so afterwards exactly
     * one value for the name exists, even if duplicates were stored before.
     */
    private static void insertOrUpdateAdditionalInfoItem(long tripRowId, String name, String value, InsertUpdateStatementsHolder holder) {
        // Delete current info
        SQLiteStatement deleteItemStmt = holder.deleteStmtAddInfoItem;
        // Both parameters are rebound on every call, so the missing clearBindings leaves no stale
        // values.
        deleteItemStmt.bindLong(1, tripRowId);
        deleteItemStmt.bindString(2, name);
        if (Build.VERSION.SDK_INT >= 11) deleteItemStmt.executeUpdateDelete();
        else deleteItemStmt.execute();

        // Add new info
        SQLiteStatement insertStmt = holder.insertStmtAddInfo;
        insertStmt.clearBindings();
        insertStmt.bindLong(1, tripRowId);
        insertStmt.bindString(2, name);
        insertStmt.bindString(3, value);
        insertStmt.executeInsert();
    }

    /**
     * Replaces the trip's whole add info with the map, using a fresh holder from the application
     * database.
     */
    public static void insertOrUpdateAdditionalInfo(long tripRowId, Map<String, String> map) {
        updateAdditionalInfo(tripRowId, map, CreateInsertUpdateStatementsHolder(FlinkApplication.getDB()));
    }

    /**
     * Delete-all then insert-each: after the call the trip has exactly the map's pairs. An empty
     * map leaves the trip with no add info at all.
     */
    private static void updateAdditionalInfo(long tripRowId, Map<String, String> map, InsertUpdateStatementsHolder holder) {
        // Delete current info
        SQLiteStatement deleteStmt = holder.deleteStmtAddInfo;
        deleteStmt.bindLong(1, tripRowId);
        if (Build.VERSION.SDK_INT >= 11) deleteStmt.executeUpdateDelete();
        else deleteStmt.execute();

        // Add new info
        SQLiteStatement insertStmt = holder.insertStmtAddInfo;
        // Each entry rebinds all three parameters of the shared insert statement, so the statement
        // can be reused inside the loop.
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            insertStmt.clearBindings();
            insertStmt.bindLong(1, tripRowId);
            insertStmt.bindString(2, entry.getKey());
            insertStmt.bindString(3, entry.getValue());
            insertStmt.executeInsert();
        }
    }

    /**
     * Reads the value of one named field of one trip; used by getTripAddInfo_FieldValue.
     */
    private static String sqlStmtSelectTripAddInfoFieldvalue = ""
        + "SELECT field_value FROM TripAddInfo"
        + " WHERE Trips_row_id = ?"
        + " AND field_name = ? ";

    /**
     * Changes only rows that already exist: a field name that is not stored yet gets no new row.
     */
    private static String sqlStmtUpdateAddInfo = ""
        + "UPDATE TripAddInfo"
        + " SET field_value = ?"
        + " WHERE Trips_row_id = ?"
        + " AND field_name = ? ";

    /**
     * Removes every add info row of one trip; this is the first half of updateAdditionalInfo.
     */
    private static String sqlStmtDeleteAddInfo = ""
        + "DELETE FROM TripAddInfo"
        + " WHERE Trips_row_id = ?";

    /**
     * Removes all rows of one field name for one trip; this is the first half of
     * insertOrUpdateAdditionalInfoItem.
     */
    private static String sqlStmtDeleteAddInfoItem = ""
        + "DELETE FROM TripAddInfo"
        + " WHERE Trips_row_id = ?"
        + " AND field_name = ?";

    /**
     * Parameters are bound as row id, name and value, in that order, by every caller.
     */
    private static String sqlStmtInsertAddInfo = ""
        + "INSERT INTO TripAddInfo (Trips_row_id, field_name, field_value)"
        + " VALUES (?, ?, ?)";

	/**
	 * Writes only the key and the timestamp; trip_status, read and color_status are not set by
	 * this statement.
	 */
	private static String sqlStmtInsert = ""
		+ "INSERT INTO Trips ("
		+ "customer_no, "
		+ "trip_id, "
        + "trip_lastupdate"
		+ " ) VALUES (?, ?, ?)";

	/**
	 * Parameter 1 is the status and parameter 2 is the _id, matching the bind order in setStatus.
	 */
	private static String sqlStmtSetStatus = ""
		+ "UPDATE Trips"
		+ " SET trip_status = ?"
		+ " WHERE _id = ?";

	/**
	 * Has no WHERE clause, so every trip in the table receives the same status.
	 */
	private static String sqlStmtSetStatusAll = ""
		+ "UPDATE Trips"
		+ " SET trip_status = ? ";

	/**
	 * Same key as sqlStmtGetRowId but returns the timestamp; executed through getLastUpdate.
	 */
	private static String sqlStmtGetLastUpdate = ""
		+ "SELECT trip_lastupdate"
		+ " FROM Trips"
		+ " WHERE customer_no = ?"
		+ " AND trip_id = ?";

	/**
	 * Rewrites the key columns as well, binding customer number, trip id, timestamp and then _id,
	 * as in insertOrUpdateTrip.
	 */
	private static String sqlStmtUpdate = ""
		+ "UPDATE Trips"
		+ " SET customer_no = ?, "
        + "trip_id = ?, "
		+ "trip_lastupdate = ? WHERE "
		+ "_id = ? ";

	/**
	 * Key lookup; simpleQueryForLong takes the first _id, so a duplicated key still yields a
	 * single id.
	 */
	private static String sqlStmtGetRowId = ""
		+ "SELECT _id"
		+ " FROM Trips"
		+ " WHERE customer_no = ?"
		+ " AND trip_id = ?";

    /**
     * Recomputes read for every trip: 1 when none of its stops has read 0, otherwise 0. A trip
     * with no stops is not in the subquery, so it gets 1; a trip with three stops, one of them
     * unread, gets 0.
     */
    private static String sqlStmtUpdateReadStatus = ""
            + "UPDATE Trips"
            + " SET read = ("
            + "_id NOT IN "
            + "(SELECT Stops.Trips_row_id "
            + "FROM Stops WHERE Stops.read == 0 "
            + "GROUP BY Stops.Trips_row_id)"
            + ")";

    /**
     * Same rule restricted to one trip; bound with its _id in updateReadStatus(long, ...).
     */
    private static String sqlStmtUpdateReadStatusForTrip = ""
            + "UPDATE Trips"
            + " SET read = ("
            + "_id NOT IN "
            + "(SELECT Stops.Trips_row_id "
            + "FROM Stops WHERE Stops.read == 0 "
            + "GROUP BY Stops.Trips_row_id)"
            + ")" + " WHERE _id = ?";

    /**
     * Package-visible WHERE fragments for the four color_status values.
     */
    final static String clrNw = "color_status=0";
    final static String clrCh = "color_status=1";
    final static String clrDl = "color_status=2";
    final static String clrNo = "color_status=3";

    /**
     * Each id_in_N is true when the trip has at least one stop whose color_status is N. The
     * trailing space lets "THEN" follow directly in the CASE expressions below.
     */
    private static String id_in_0 = "_id IN (SELECT Stops.Trips_row_id FROM Stops WHERE Stops.color_status == 0 GROUP BY Stops.Trips_row_id) ";
    private static String id_in_1 = "_id IN (SELECT Stops.Trips_row_id FROM Stops WHERE Stops.color_status == 1 GROUP BY Stops.Trips_row_id) ";
    private static String id_in_2 = "_id IN (SELECT Stops.Trips_row_id FROM Stops WHERE Stops.color_status == 2 GROUP BY Stops.Trips_row_id) ";
    private static String id_in_3 = "_id IN (SELECT Stops.Trips_row_id FROM Stops WHERE Stops.color_status == 3 GROUP BY Stops.Trips_row_id) ";

    /**
     * Whole-table colour rollup. The first matching WHEN wins, so the order 2, 1, 0, 3 sets the
     * precedence, using the trip's own value or any stop's value. Example: a trip at 3 with one
     * stop at 1 and one at 0 becomes 1. A trip with a value outside 0 to 3 and no matching stop
     * gets NULL from the CASE.
     */
    private static String sqlStmtUpdateColorStatus = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN color_status=3 OR " + id_in_3 + "THEN 3"
            + " END";

    /**
     * Same rollup for a single trip; this is the statement updateColorStatus picks when both
     * colour parameters are on or both are off.
     */
    private static String sqlStmtUpdateColorStatusForTrip = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN color_status=3 OR " + id_in_3 + "THEN 3"
            + " END WHERE _id = ?";

    /**
     * Variant without the 0 branch, and the 3 branch only looks at stops. Example: a trip at 0
     * with no stops at 1, 2 or 3 gets NULL; a trip at 3 whose stops are all at 3 stays 3.
     */
    private static String sqlStmtUpdateColorStatus_c = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN " + id_in_3 + "THEN 3"
            + " END";

    /**
     * Per-trip form of the variant above; chosen when only use_color_changed is set.
     */
    private static String sqlStmtUpdateColorStatusForTrip_c = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN " + id_in_3 + "THEN 3"
            + " END WHERE _id = ?";

    /**
     * Variant without the 1 branch. Example: a trip at 1 whose stops are all at 0 becomes 0; with
     * no stops at 0, 2 or 3 it becomes NULL.
     */
    private static String sqlStmtUpdateColorStatus_n = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 3"
            + " END";

    /**
     * Per-trip form; chosen when only use_color_new is set.
     */
    private static String sqlStmtUpdateColorStatusForTrip_n = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 3"
            + " END WHERE _id = ?";

    /**
     * Same precedence as the full rollup, but the last branch maps stops at 3 to 1, and a trip's
     * own 3 is not kept. Example: a trip at 3 whose stops are all at 3 becomes 1.
     */
    private static String sqlStmtUpdateColorStatus_TripChanged = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END";

    /**
     * Per-trip form, used when insertOrUpdateTrip reported colour 1 and both parameters, or
     * neither, are on.
     */
    private static String sqlStmtUpdateColorStatusForTrip_TripChanged = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END WHERE _id = ?";

    /**
     * Combines the no-0-branch rule with mapping stops at 3 to 1.
     */
    private static String sqlStmtUpdateColorStatus_TripChanged_c = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END";

    /**
     * Per-trip form; used for a changed trip when only use_color_changed is set.
     */
    private static String sqlStmtUpdateColorStatusForTrip_TripChanged_c = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=1 OR " + id_in_1 + "THEN 1"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END WHERE _id = ?";

    /**
     * Combines the no-1-branch rule with mapping stops at 3 to 1. Example: a trip at 1 with only
     * stops at 3 still ends up 1, through the last branch.
     */
    private static String sqlStmtUpdateColorStatus_TripChanged_n = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END";

    /**
     * Per-trip form; used for a changed trip when only use_color_new is set.
     */
    private static String sqlStmtUpdateColorStatusForTrip_TripChanged_n = ""
            + "UPDATE Trips"
            + "  SET color_status = CASE"
            + " WHEN color_status=2 OR " + id_in_2 + "THEN 2"
            + " WHEN color_status=0 OR " + id_in_0 + "THEN 0"
            + " WHEN " + id_in_3 + "THEN 1"
            + " END WHERE _id = ?";

    /**
     * Compiles a new statement per call and returns the first matching value. When no row matches,
     * SQLiteDoneException is turned into null, so null means either a missing field or a stored
     * NULL.
     */
    public static String getTripAddInfo_FieldValue(long tripRowId, String field_name){
        SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtSelectTripAddInfoFieldvalue);
        stmt.bindLong(1, tripRowId);
        stmt.bindString(2, field_name);
        try{
            return stmt.simpleQueryForString();
        }catch (SQLiteDoneException e){
            return null;
        }
    }

    /**
     * Updates only an existing row, so a missing field is not created;
     * insertOrUpdateAdditionalInfoItem creates it instead. On API 11 and later, the number of
     * changed rows is written to the debug log.
     */
    public static void setTripAddInfo_FieldValue(long tripRowId, String fieldname, String fieldvalue){
        SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdateAddInfo);
        stmt.clearBindings();
        stmt.bindString(1, fieldvalue);
        stmt.bindLong(2, tripRowId);
        stmt.bindString(3, fieldname);
        if (Build.VERSION.SDK_INT >= 11) Log.d(TAG, String.valueOf(stmt.executeUpdateDelete()));
        else stmt.execute();
    }

    /**
     * Set of statements compiled once against one database and reused by rebinding during batch
     * work. The private constructor makes CreateInsertUpdateStatementsHolder the way to build it,
     * and whoever creates it must call close.
     */
    public static class InsertUpdateStatementsHolder implements Closeable {
        public SQLiteDatabase db;
        public SQLiteStatement getRowIdStmt;
        public SQLiteStatement getLastUpdateStmt;

        public SQLiteStatement insertStmt;
        public SQLiteStatement updateStmt;

        public SQLiteStatement deleteStmtAddInfo;
        public SQLiteStatement deleteStmtAddInfoItem;
        public SQLiteStatement insertStmtAddInfo;
        /**
         * Compiled from sqlStmtUpdateAddInfo, the same text that setTripAddInfo_FieldValue
         * compiles per call.
         */
        public SQLiteStatement updateStmtAddInfo;

        /**
         * Whole-table read rollup; the per-trip form follows.
         */
        public SQLiteStatement updateReadStatus;
        public SQLiteStatement updateReadStatusForTrip;
        /**
         * Colour statements: updateColorStatus(long, ...) picks one of the per-trip variants from
         * the parameters and from colorstatus.
         */
        public SQLiteStatement updateColorStatus;
        public SQLiteStatement updateColorStatusForTrip;
        public SQLiteStatement updateColorStatusForTrip_n;
        public SQLiteStatement updateColorStatusForTrip_c;
        public SQLiteStatement updateColorStatusForTrip_tripchanged;
        public SQLiteStatement updateColorStatusForTrip_tripchanged_n;
        public SQLiteStatement updateColorStatusForTrip_tripchanged_c;

        public SQLiteStatement updateStmtSetStatus;

        private InsertUpdateStatementsHolder(SQLiteDatabase db) {
            this.db = db;
        }

        /**
         * Closes each statement through DatabaseUtils.closeStatement with a name for logging; the
         * database in db stays open.
         */
        public void close() {
            DatabaseUtils.closeStatement(getRowIdStmt, TAG, "getRowIdStmt");
            DatabaseUtils.closeStatement(getLastUpdateStmt, TAG, "getLastUpdateStmt");
            DatabaseUtils.closeStatement(insertStmt, TAG, "insertStmt");
            DatabaseUtils.closeStatement(updateStmt, TAG, "updateStmt");
            DatabaseUtils.closeStatement(deleteStmtAddInfo, TAG, "deleteStmtAddInfo");
            DatabaseUtils.closeStatement(deleteStmtAddInfoItem, TAG, "deleteStmtAddInfoItem");
            DatabaseUtils.closeStatement(insertStmtAddInfo, TAG, "insertStmtAddInfo");
            DatabaseUtils.closeStatement(updateStmtAddInfo, TAG, "updateStmtAddInfo");

            DatabaseUtils.closeStatement(updateReadStatus, TAG, "updateReadStatus");
            DatabaseUtils.closeStatement(updateReadStatusForTrip, TAG, "updateReadStatusForTrip");
            DatabaseUtils.closeStatement(updateColorStatus, TAG, "updateColorStatus");
            DatabaseUtils.closeStatement(updateColorStatusForTrip, TAG, "updateColorStatusForTrip");
            DatabaseUtils.closeStatement(updateColorStatusForTrip_n, TAG, "updateColorStatusForTrip_n");
            DatabaseUtils.closeStatement(updateColorStatusForTrip_c, TAG, "updateColorStatusForTrip_c");
            DatabaseUtils.closeStatement(updateColorStatusForTrip_tripchanged, TAG, "updateColorStatusForTripChanged");
            DatabaseUtils.closeStatement(updateColorStatusForTrip_tripchanged_n, TAG, "updateColorStatusForTripChanged_n");
            DatabaseUtils.closeStatement(updateColorStatusForTrip_tripchanged_c, TAG, "updateColorStatusForTripChanged_c");

            DatabaseUtils.closeStatement(updateStmtSetStatus, TAG, "updateStmtSetStatus");
        }
    }

    /**
     * Compiles a new statement on each call and marks every trip with the status.
     */
    public static void setStatusAll(int status){
        setStatusAll(status, FlinkApplication.getDB().compileStatement(sqlStmtSetStatusAll));
    }

    /**
     * Compiles a new statement on each call; batch callers should pass a holder instead.
     */
    public static void setStatus(long rowId, int status) {
        setStatus(rowId, status, FlinkApplication.getDB().compileStatement(sqlStmtSetStatus));
    }

    /**
     * Unwraps the trip statements from the master data holder and delegates to the holder
     * overload.
     */
    public static void setStatus(long rowId, int status, UpdateMasterDataUtils.TripDataUpdateStatementsHolder holder) {
        setStatus(rowId, status, holder.tripDAOStatements);
    }

    /**
     * Uses the holder's precompiled set-status statement.
     */
    public static void setStatus(long rowId, int status, InsertUpdateStatementsHolder holder) {
        setStatus(rowId, status, holder.updateStmtSetStatus);
    }

    /**
     * The only parameter is rebound before each run, so no clearBindings is needed.
     */
    private static void setStatusAll(int status, SQLiteStatement stmt){
        stmt.bindLong(1, status);
        if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
        else stmt.execute();
    }

    /**
     * Writes the database first, then mirrors the status into the cached Trip in GlobalElements,
     * so screens holding that object see the change. A row id that is not in the cached list only
     * changes the database.
     */
    private static void setStatus(long rowId, int status, SQLiteStatement stmt){
        stmt.bindLong(1, status);
        stmt.bindLong(2, rowId);
        if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
        else stmt.execute();
        Trip trip = GlobalElements.getInstance().getTripFromList(rowId);
        if (trip != null) trip.status = status;
    }

    /**
     * Loads the trip without its add info map.
     */
    public static Trip getTrip(String tripId, long customerNo, Context context) {
        return getTrip(tripId, customerNo, false, context);
    }

    /**
     * Returns the first Trips row for the key, or null. A null context skips the mustread count
     * and the warehouse check. In warehouse mode, null is also returned when cursorToTrip finds no
     * non-closed warehouse stop for the trip.
     */
    public static Trip getTrip(String tripId, long customerNo, boolean withAddInfo, Context context) {
        String selection = TRIP_ID_AND_CUSTONER_NO_SELECTION;
        String mustreadfield = "";
        String mustreadvalue = "";
        boolean mustread = false;
        ParametersDTO p;
        if (context!=null){
            p = FLinkSettings.getParameterDTO(context);
            // An empty mustreadfield disables the important-count lookup.
            if (p != null && !p.mustreadfield.equals("")) {
                mustread = true;
                mustreadfield = p.mustreadfield;
                mustreadvalue = p.mustreadvalue;
            }
        }
        String[] selectionArgs = { tripId, String.valueOf(customerNo) };
        SQLiteDatabase db = FlinkApplication.getDB();
        Cursor cursor = null;
        try {
            cursor = db.query("Trips", null, selection, selectionArgs, null, null, null);
            // Returning inside try still runs the finally block, so the cursor is closed on every
            // path.
            if (cursor == null || !cursor.moveToFirst()) return null;
            boolean bWarehouse = false;
            // The warehouse setting counts as enabled only when it is exactly "1".
            if (context!=null) bWarehouse = FLinkSettings.getWarehouse(context).equals("1");
            return cursorToTrip(cursor, withAddInfo, context,mustread,mustreadfield,mustreadvalue, bWarehouse);
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Lookup by _id, always including the add info map; used by the md5 fingerprint in
     * insertOrUpdateTrip.
     */
    public static Trip getTrip(long rowId, Context context) {
        String selection = "_id = ?";
        String mustreadfield = "";
        String mustreadvalue = "";
        boolean mustread = false;
        ParametersDTO p;
        if (context!=null){
            p = FLinkSettings.getParameterDTO(context);
            if (p != null && !p.mustreadfield.equals("")) {
                mustread = true;
                mustreadfield = p.mustreadfield;
                mustreadvalue = p.mustreadvalue;
            }
        }
        String[] selectionArgs = { String.valueOf(rowId) };
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query("Trips", null, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            boolean bWarehouse = false;
            if (context!=null) bWarehouse = FLinkSettings.getWarehouse(context).equals("1");
            return cursorToTrip(cursor, true, context, mustread, mustreadfield, mustreadvalue, bWarehouse);
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * The unfiltered list: closed-trip rules from the parameters apply.
     */
    public static List<Trip> getTrips(Context context, boolean trapX) {
        return getTrips(context, trapX, false);
    }

    /**
     * Warehouse variant of getTrips. It has the same sorting and status filters, but no
     * important-count column and no add info joins, and it maps rows with cursorToTrip in
     * warehouse mode, so trips without a non-closed warehouse stop are dropped.
     */
    public static List<Trip> getWarehouseTrips(Context context, boolean trapX, boolean filter) {
        // && binds tighter than ||: a caller's true is kept, and false becomes true only on a
        // TrapX system that is not an internal transport.
        trapX = trapX || TrapXUtils.IsTrapXSystem(context) && !TrapXUtils.isInternalTransport(context);
        boolean mustread = false;
        String mustreadfield = "";
        String mustreadvalue = "";
        DesignUtils.DesignLoader loader;
        ParametersDTO p = null;
        if (context != null) {
            p = FLinkSettings.getParameterDTO(context);
            // The sort order comes from the "trip_list" design of the configured customer number.
            loader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "trip_list");
            if (p != null && !p.mustreadfield.equals("")) {
                mustread = true;
                mustreadfield = p.mustreadfield;
                mustreadvalue = p.mustreadvalue;
            }
        } else loader = null;
        List<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;

        try {
            StringBuilder where = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();
            List<String> columns = new ArrayList<String>();
            columns.add("Trips.*");

            String orderBy = null;
            // Sorting
            if (loader != null) {
                // With no current sorting, the first defined sorting is selected and stored in the
                // loader, so later calls see it as current.
                DesignUtils.Sorting sort = loader.getCurrentSorting();
                if (sort == null) {
                    List<DesignUtils.Sorting> list = loader.getSortings();
                    if (list != null && !list.isEmpty()) {
                        loader.setCurrentSorting(0);
                        sort = loader.getCurrentSorting();
                    }
                }
                if (sort != null && sort.column != null && sort.type != null) {
                    String colName = sort.column;
                    String colType = sort.type;
                    // A sort column that Trips lacks is read from TripAddInfo by a correlated
                    // subquery. Example: type INTEGER gives the ORDER BY text "CAST(addInfoColumn
                    // AS INTEGER )".
                    if (!TripsColumns.containColumn(colName)) {
                        columns.add("(Select TripAddInfo.field_value from TripAddInfo where TripAddInfo.field_name = ? AND Trips_row_id = Trips._id) AS addInfoColumn");
                        orderBy = "CAST(addInfoColumn AS " + colType + " )";
                        // The ? sits in the column list, which precedes the WHERE text in the SQL.
                        // Since the WHERE text built here has no placeholders, this single
                        // argument binds to that subquery.
                        whereArgs.add(colName);
                    } else {
                        orderBy = "CAST(" + colName + " AS " + colType + " )";
                    }
                }
            }

            // The join text is appended to the table name, which is passed to the query as the
            // table.
            String tabFrom = "Trips\n";
            if (p != null) {
                // Filter closed/deleted
                if (!p.showClosedTrips && !filter) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(2);
                } else {
                    if (FLinkSettings.getShowOnMap_TripList_ClosedTrips(context) || filter) {
                    } else {
                        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
                        if (activateTripUtils.getUseTripActivation(context)) {
                            if (where.length() > 0) where.append(" AND ");
                            where.append(" (");
                            where.append("trip_status").append("<>").append(2);
                            if (trapX) {
                                where.append(" OR ");
                                where.append(activateTripUtils.getTripActiveFieldname()).append("=").append("'true'");
                                // INNER JOIN: with activation and trapX, trips that have no row
                                // for the activation field are left out of the list entirely.
                                String joinItem = " INNER JOIN TripAddInfo as W0 ON W0.field_name='" + activateTripUtils.getTripActiveFieldname() + "' and W0.Trips_row_id=Trips._id\n";
                                tabFrom += joinItem;
                                columns.add("W0.field_value as " + activateTripUtils.getTripActiveFieldname());
                            }
                            where.append(") ");
                        } else {
                            if (where.length() > 0) where.append(" AND ");
                            where.append("trip_status").append("<>").append(2);
                        }
                    }
                }
                // Status 3 (deleted) is excluded on its own rule, independent of filter.
                if (!p.showDeletedTrips) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(3);
                }
            }

            // An empty WHERE text and an empty argument list are passed as null, so the query runs
            // without a clause or bindings.
            String[] columnsArray = columns.toArray(new String[columns.size()]);
            String whereClause = where.toString();
            if (whereClause.length() == 0) whereClause = null;
            String[] whereArgsArray = whereArgs.toArray(new String[whereArgs.size()]);
            if (whereArgsArray.length == 0) whereArgsArray = null;
            cursor = DatabaseUtils.query(tabFrom, columnsArray, whereClause, whereArgsArray, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Add info is loaded only in trapX mode; the warehouse check is always on, and
                    // the null results it gives are skipped.
                    Trip trip = cursorToTrip(cursor, trapX, context, mustread, mustreadfield, mustreadvalue, true);
                    if (trip!=null)trips.add(trip);
                } while (cursor.moveToNext());
            }

            // Zoradenie zakaziek pre trapx.
            if (TrapXUtils.IsTrapXSystem(context)) TrapXUtils.sortTripList(context, trips);
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return trips;
    }

    /**
     * Main trip list. It diverts to getWarehouseTrips in warehouse mode; otherwise it builds the
     * same sorting and status filters and adds an important-count column and add info columns as
     * needed. Rows are mapped with cursorToTripNew, which never returns null.
     */
    public static List<Trip> getTrips(Context context, boolean trapX, boolean filter) {
        boolean bWarehouse;
        if (context!=null) bWarehouse = FLinkSettings.getWarehouse(context).equals("1");
        else bWarehouse = false;

        // The warehouse path needs a context; with a null context the plain list is used.
        if (context != null && bWarehouse) return getWarehouseTrips(context, trapX, filter);

        trapX = trapX || TrapXUtils.IsTrapXSystem(context) && !TrapXUtils.isInternalTransport(context);
        boolean mustread = false;
        String mustreadfield = "";
        String mustreadvalue = "";
        DesignUtils.DesignLoader loader;
        ParametersDTO p = null;
        if (context != null) {
            p = FLinkSettings.getParameterDTO(context);
            loader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "trip_list");
            if (p != null && !p.mustreadfield.equals("")) {
                mustread = true;
                mustreadfield = p.mustreadfield;
                mustreadvalue = p.mustreadvalue;
            }
        } else loader = null;
        List<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;

        try {
            StringBuilder where = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();
            List<String> columns = new ArrayList<String>();
            columns.add("Trips.*");

            String orderBy = null;
            //Sorting
            if (loader != null) {
                DesignUtils.Sorting sort = loader.getCurrentSorting();
                if (sort == null) {
                    List<DesignUtils.Sorting> list = loader.getSortings();
                    if (list != null && !list.isEmpty()) {
                        loader.setCurrentSorting(0);
                        sort = loader.getCurrentSorting();
                    }
                }
                if (sort!=null && sort.column!=null && sort.type!=null){
                    String colName = sort.column;
                    String colType = sort.type;
                    if (!TripsColumns.containColumn(colName)) {
                        columns.add("(Select TripAddInfo.field_value from TripAddInfo where TripAddInfo.field_name = ? AND Trips_row_id = Trips._id) AS addInfoColumn");
                        orderBy = "CAST(addInfoColumn AS " + colType + " )";
                        whereArgs.add(colName);
                    } else {
                        orderBy = "CAST("+colName+" AS "+colType+" )";
                    }
                }
            }

            String tabFrom = "Trips\n";
            if (p != null) {
                // Filter closed/deleted
                if (!p.showClosedTrips && !filter) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(2);
                } else {
                    if (FLinkSettings.getShowOnMap_TripList_ClosedTrips(context) || filter) {
                    } else {
                        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
                        if (activateTripUtils.getUseTripActivation(context)) {
                            if (where.length() > 0) where.append(" AND ");
                            where.append(" (");
                            where.append("trip_status").append("<>").append(2);
                            if (trapX){
                                where.append(" OR ");
                                where.append(activateTripUtils.getTripActiveFieldname()).append("=").append("'true'");
                                String joinItem = " INNER JOIN TripAddInfo as W0 ON W0.field_name='" + activateTripUtils.getTripActiveFieldname() + "' and W0.Trips_row_id=Trips._id\n";
                                tabFrom += joinItem;
                                columns.add("W0.field_value as " + activateTripUtils.getTripActiveFieldname());
                            }
                            where.append(") ");
                        } else {
                            if (where.length() > 0) where.append(" AND ");
                            where.append("trip_status").append("<>").append(2);
                        }
                    }
                }
                if (!p.showDeletedTrips) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(3);
                }
            }
            // Adds a CountQuery column: the number of stop-order pairs of the trip whose order add
            // info has the mustread field and value. Example: a value a'b is written as 'a''b'.
            if (mustread) {
                // Quotes are doubled so the values stay SQL string literals
                String countQuery = "(SELECT Count ( *)\n";
                countQuery += "FROM Stops as S\n";
                countQuery += "INNER JOIN OrderList as OL ON OL.Stops_row_id = S._id\n";
                countQuery += "INNER JOIN OrderAddInfo as OAI ON OAI.Orders_row_id = OL.Orders_row_id \n";
                countQuery += "WHERE S.Trips_row_id = Trips._id AND\n";
                countQuery += "OAI.field_name = '" + mustreadfield.replace("'", "''") + "'" + " AND OAI.field_value = '" + mustreadvalue.replace("'", "''") + "'" + ") as CountQuery\n";
                columns.add(countQuery);
            }
            // In trapX mode each configured trip add info field becomes a result column. Fewer
            // than 10 fields use LEFT JOINs aliased J0, J1, ..., which keep trips lacking a field
            // with a NULL value; larger lists use one correlated subselect per field. The field
            // name is used as the column alias as is.
            if (trapX) {
                List<String> addInfoList = AddInfoFields.getInstance().getTripAddInfoList();
                if (addInfoList.size() < 10) {
                    String joinItem;
                    int i = 0;
                    for (String field : addInfoList) {
                        joinItem = "LEFT JOIN TripAddInfo as J" + i + " ON J" + i + ".field_name='" + field.replace("'", "''") + "' and J" + i + ".Trips_row_id=Trips._id\n";
                        tabFrom += joinItem;
                        columns.add("J" + i + ".field_value as " + field);
                        i++;
                    }
                } else {
                    for (String field : addInfoList) {
                        columns.add("(SELECT field_value FROM TripAddInfo WHERE field_name='" + field.replace("'", "''") + "' and Trips_row_id=Trips._id) as " + field);
                    }
                }
            }

            String[] columnsArray = columns.toArray(new String[columns.size()]);
            String whereClause = where.toString();
            if (whereClause.length() == 0) whereClause = null;
            String[] whereArgsArray = whereArgs.toArray(new String[whereArgs.size()]);
            if (whereArgsArray.length == 0) whereArgsArray = null;
            cursor = DatabaseUtils.query(tabFrom, columnsArray, whereClause, whereArgsArray, orderBy);
            // Each row becomes a Trip; with trapX, the joined field columns and CountQuery land in
            // its map as well.
            if (cursor != null && cursor.moveToFirst()) do
                trips.add(cursorToTripNew(cursor, trapX, context, mustread, mustreadfield, mustreadvalue));
            while (cursor.moveToNext());

            // Zoradenie zakaziek pre trapx.
            if (TrapXUtils.IsTrapXSystem(context)) TrapXUtils.sortTripList(context, trips);
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return trips;
    }

    //fuction get trip exist
    public static boolean getTrips_Exist(Context context, boolean trapX) {
        boolean mustread = false;
        String mustreadfield = "";
        String mustreadvalue = "";
        DesignUtils.DesignLoader loader;
        ParametersDTO p = null;
        if (context != null) {
            p = FLinkSettings.getParameterDTO(context);
            loader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "trip_list");
            if (p != null && !p.mustreadfield.equals("")) {
                mustread = true;
                mustreadfield = p.mustreadfield;
                mustreadvalue = p.mustreadvalue;
            }
        } else loader = null;
        List<Trip> trips = new ArrayList<Trip>();
        Cursor cursor = null;

        try {
            StringBuilder where = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();
            List<String> columns = new ArrayList<String>();
            columns.add("Trips.*");

            String orderBy = null;
            //Sorting
            if (loader != null) {
                DesignUtils.Sorting sort = loader.getCurrentSorting();
                if (sort == null) {
                    List<DesignUtils.Sorting> list = loader.getSortings();
                    if (list != null && !list.isEmpty()) {
                        loader.setCurrentSorting(0);
                        sort = loader.getCurrentSorting();
                    }
                }
                if (sort!=null && sort.column!=null && sort.type!=null){
                    String colName = sort.column;
                    String colType = sort.type;
                    if (!TripsColumns.containColumn(colName)) {
                        columns.add("(Select TripAddInfo.field_value from TripAddInfo where TripAddInfo.field_name = ? AND Trips_row_id = Trips._id) AS addInfoColumn");
                        orderBy = "CAST(addInfoColumn AS " + colType + " )";
                        whereArgs.add(colName);
                    } else {
                        orderBy = "CAST("+colName+" AS "+colType+" )";
                    }
                }
            }

            String tabFrom = "Trips\n";
            if (p != null) {
                // Filter closed/deleted
                if (!p.showClosedTrips) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(2);
                } else {
                    if (FLinkSettings.getShowOnMap_TripList_ClosedTrips(context)) {
                    } else {
                        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
                        if (activateTripUtils.getUseTripActivation(context)) {
                            if (where.length() > 0) where.append(" AND ");
                            where.append(" (");
                            where.append("trip_status").append("<>").append(2);
                            if (trapX) {
                                where.append(" OR ");
                                where.append(activateTripUtils.getTripActiveFieldname()).append("=").append("'true'");
                                String joinItem = " INNER JOIN TripAddInfo as W0 ON W0.field_name='" + activateTripUtils.getTripActiveFieldname() + "' and W0.Trips_row_id=Trips._id\n";
                                tabFrom += joinItem;
                                columns.add("W0.field_value as " + activateTripUtils.getTripActiveFieldname());
                            }
                            where.append(") ");
                        } else {
                            if (where.length() > 0) where.append(" AND ");
                            where.append("trip_status").append("<>").append(2);
                        }
                    }
                }
                if (!p.showDeletedTrips) {
                    if (where.length() > 0) where.append(" AND ");
                    where.append("trip_status").append("<>").append(3);
                }
            }

            String[] columnsArray = columns.toArray(new String[columns.size()]);
            String whereClause = where.toString();
            if (whereClause.length() == 0) whereClause = null;
            String[] whereArgsArray = whereArgs.toArray(new String[whereArgs.size()]);
            if (whereArgsArray.length == 0) whereArgsArray = null;
            cursor = DatabaseUtils.query(tabFrom, columnsArray, whereClause, whereArgsArray, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                boolean bWarehouse;
                if (context!=null) bWarehouse = FLinkSettings.getWarehouse(context).equals("1");
                else bWarehouse = false;
                if (bWarehouse) {
                    do {
                        // The mustread count is not computed here; only the null or non-null
                        // result of the warehouse check matters.
                        Trip trip = cursorToTrip(cursor, trapX, context, false, "", "", bWarehouse);
                        if (trip!=null) return true;
                    } while (cursor.moveToNext());
                    return  false;
                }
                else return true;
            }
            else return false;
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
    }

    /**
     * Returns {_id, -1, -1} for the first trip whose add info value equals value, or {-1, -1, -1}
     * when nothing matches or any exception occurs. A fieldname shorter than 22 characters is
     * matched as a quoted field name; a longer one is placed as is, in parentheses, in the join
     * condition.
     */
    public static long[] FindTrip(String value, String fieldname) {
        String fieldNameNew = "("+fieldname+")";
        fieldNameNew.toLowerCase();
        if (fieldname.length()<22){
            // Example: fieldname abc gives the condition tripaddinfo.field_name='abc'.
            fieldNameNew = "tripaddinfo.field_name=" + "'" + fieldname.replace("'", "''") + "'";
        }
        long[] result = {-1, -1, -1};
        String tabFrom = "Trips JOIN TripAddInfo";
        tabFrom += " ON tripaddinfo.Trips_row_id = Trips._id";
        tabFrom += "  and " + fieldNameNew;
        String[] selectionArgs = { value };
        String[] columns = new String[] {"Trips._id"};
        Cursor cursor = null;
        try {
            cursor = DatabaseUtils.query(tabFrom, columns, "tripaddinfo.field_value =?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_id");
                // The id is read as text and parsed; only the first element of the array is ever
                // filled.
                result[0] = Long.parseLong(cursor.getString(index));
            }
        } catch (Exception e) {
        } finally {
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return result;
    }

    /**
     * True when every trip returned by getTrips has status 2, 3 or 4 and, when trip activation and
     * disallow_logout_trip_active are both on, none of them is active. An empty list gives true.
     * Trips hidden by the list filters are not checked.
     */
    public static boolean allTripsAreClosed(Context context) {
        List<Trip> trips = getTrips(context, true);
        boolean res = true;
        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        boolean useTripActivation = activateTripUtils.getUseTripActivation(context);
        ParametersDTO p = FLinkSettings.getParameterDTO(context);
        boolean isDisallowLogout = p != null && p.disallow_logout_trip_active;

        for (Trip trip : trips) {
            if (trip.status != 2 && trip.status != 3 && trip.status != 4) {
                res = false;
                break;
            } else if (useTripActivation && isDisallowLogout && activateTripUtils.isTripActive(trip)) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * filter=true keeps trips with status 2 in the list whatever the closed-trip settings say;
     * returns false at the first remaining trip with a stop that is not started or is started.
     */
    public static boolean allStopsAreClosed(Context context) {
        for (Trip trip : getTrips(context, true, true)) {
            // The stops of a deleted or rejected trip are not waiting for the driver.
            if (trip.status != 3 && trip.status != 4 && StopDAO.exist_NotStartedOrStarted_StopsOnTrip(trip.rowId))
                return false;
        }
        return true;
    }

    /**
     * Maps the current cursor row. In warehouse mode the stop check runs first, and a trip without
     * non-closed warehouse stops returns null before anything else is read. The mustread count
     * costs a separate query per trip.
     */
    private static Trip cursorToTrip(Cursor cursor, boolean withAddInfo, Context context, boolean mustread, String mustreadfield, String mustreadvalue, boolean bWarehouse) {
        Trip trip = new Trip();
        trip.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        if (context != null && bWarehouse) {
            if (!StopDAO.existNonClosedWarehouseStops(trip.rowId, context, false, false, false))
                return null;
        }
        trip.status = cursor.getInt(cursor.getColumnIndex("trip_status"));
        trip.read = cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true;    // True if ALL stops are 'read'
        trip.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));
        trip.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        trip.tripId = cursor.getString(cursor.getColumnIndex("trip_id"));

        if (withAddInfo) {
            Map<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every cursor column goes into the map as text, keyed by its column name.
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            // putAll runs after the columns, so a stored add info field with the same name as a
            // column overrides the column value in the map.
            map.putAll(DatabaseUtils.loadAdditionalInfo("TripAddInfo", "Trips_row_id", trip.rowId));
            trip.setAdditionalInfo(map);
        }
        if (mustread) trip.count = trip.ImportentCount(context, trip.rowId, mustreadfield, mustreadvalue);
        return trip;
    }

    /**
     * Same mapping as cursorToTrip without the warehouse check, so it never returns null; the map
     * merges all cursor columns with the result of loadAdditionalInfoNew.
     */
    private static Trip cursorToTripNew(Cursor cursor, boolean withAddInfo, Context context, boolean mustread, String mustreadfield, String mustreadvalue) {
        Trip trip = new Trip();
        trip.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        trip.status = cursor.getInt(cursor.getColumnIndex("trip_status"));
        trip.read = cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true;
        trip.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));
        trip.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
        trip.tripId = cursor.getString(cursor.getColumnIndex("trip_id"));
        if (withAddInfo) {
            Map<String, String> map = new HashMap<String, String>();
            int i;
            for (i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            if (mustread) {
                int i0 = cursor.getColumnIndex("CountQuery");
                trip.count = cursor.getInt(i0);
            }
            map.putAll(DatabaseUtils.loadAdditionalInfoNew("TripAddInfo", "Trips_row_id", trip.rowId));

            trip.setAdditionalInfo(map);
        }
        if (mustread) {
            trip.count = trip.ImportentCount(context, trip.rowId, mustreadfield, mustreadvalue);
        }
        return trip;
    }


    /**
     * One-off lookup: compiles its own statement and closes it in finally, even when no row is
     * found.
     */
    public static Long getRowId(long customerNo, String deliveryNo) {
        SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtGetRowId);
        try {
            return getRowId(customerNo, deliveryNo, stmt);
        } finally {
            stmt.close();
        }
    }

    /**
     * Binds the key and returns the first _id; when no row matches, SQLiteDoneException is turned
     * into null. The statement must come from sqlStmtGetRowId, such as the holder's getRowIdStmt.
     */
    public static Long getRowId(long customerNo, String deliveryNo, SQLiteStatement stmt) {
        stmt.bindLong(1, customerNo);
        stmt.bindString(2, deliveryNo);
        try {
            return stmt.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return null;
        }
    }

    /**
     * Same pattern for the timestamp; the statement must come from sqlStmtGetLastUpdate, such as
     * the holder's getLastUpdateStmt.
     */
    public static Long getLastUpdate(long customerNo, String tripId, SQLiteStatement stmt) {
        stmt.bindLong(1, customerNo);
        stmt.bindString(2, tripId);
        try {
            return stmt.simpleQueryForLong();
        } catch (SQLiteDoneException e) {
            return null;
        }
    }

    /**
     * Compiles each statement once against db; the caller owns the result and must close it after
     * the batch.
     */
    public static InsertUpdateStatementsHolder CreateInsertUpdateStatementsHolder(SQLiteDatabase db) {
        InsertUpdateStatementsHolder res = new InsertUpdateStatementsHolder(db);
        res.getRowIdStmt = db.compileStatement(sqlStmtGetRowId);
        res.getLastUpdateStmt = db.compileStatement(sqlStmtGetLastUpdate);

        res.insertStmt = db.compileStatement(sqlStmtInsert);
        res.updateStmt = db.compileStatement(sqlStmtUpdate);

        res.deleteStmtAddInfo = db.compileStatement(sqlStmtDeleteAddInfo);
        res.deleteStmtAddInfoItem = db.compileStatement(sqlStmtDeleteAddInfoItem);
        res.insertStmtAddInfo = db.compileStatement(sqlStmtInsertAddInfo);
        res.updateStmtAddInfo = db.compileStatement(sqlStmtUpdateAddInfo);

        res.updateReadStatus = db.compileStatement(sqlStmtUpdateReadStatus);
        res.updateReadStatusForTrip = db.compileStatement(sqlStmtUpdateReadStatusForTrip);
        res.updateColorStatus = db.compileStatement(sqlStmtUpdateColorStatus);
        res.updateColorStatusForTrip = db.compileStatement(sqlStmtUpdateColorStatusForTrip);
        res.updateColorStatusForTrip_n = db.compileStatement(sqlStmtUpdateColorStatusForTrip_n);
        res.updateColorStatusForTrip_c = db.compileStatement(sqlStmtUpdateColorStatusForTrip_c);
        res.updateColorStatusForTrip_tripchanged = db.compileStatement(sqlStmtUpdateColorStatusForTrip_TripChanged);
        res.updateColorStatusForTrip_tripchanged_n = db.compileStatement(sqlStmtUpdateColorStatusForTrip_TripChanged_n);
        res.updateColorStatusForTrip_tripchanged_c = db.compileStatement(sqlStmtUpdateColorStatusForTrip_TripChanged_c);

        res.updateStmtSetStatus = db.compileStatement(sqlStmtSetStatus);

        return res;
    }

    /**
     * Compiles a new statement on each call and recomputes read for all trips.
     */
    public static void updateReadStatus() {
        SQLiteStatement stmt = FlinkApplication.getDB().compileStatement(sqlStmtUpdateReadStatus);
        updateReadStatus(stmt);
    }

    public static void updateReadStatus(InsertUpdateStatementsHolder holder) {
        updateReadStatus(holder.updateReadStatus);
    }

    /**
     * The statement has no parameters; clearBindings only resets any earlier state.
     */
    private static void updateReadStatus(SQLiteStatement stmt) {
        stmt.clearBindings();
        if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
        else stmt.execute();
    }

    /**
     * Recomputes read for one trip using the holder's per-trip statement.
     */
    public static void updateReadStatus(long rowId, InsertUpdateStatementsHolder holder) {
        updateReadStatus(rowId, holder.updateReadStatusForTrip);
    }

    private static void updateReadStatus(long rowId, SQLiteStatement stmt) {
        stmt.clearBindings();
        stmt.bindLong(1, rowId);
        if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
        else stmt.execute();
    }

    /**
     * Picks the per-trip colour rollup. Both flags or neither use the full variant; only
     * use_color_new uses _n; only use_color_changed uses _c. A null ParametersDTO counts as
     * neither.
     */
    public static void updateColorStatus(long rowId, InsertUpdateStatementsHolder holder, int[] colorStatus, ParametersDTO p) {
        boolean c, n;
        if (p != null) {
            c = p.use_color_changed;
            n = p.use_color_new;
        } else {
            c = false;
            n = false;
        }
        SQLiteStatement stmt;
        if (n && c) stmt = holder.updateColorStatusForTrip;
        else if (n) stmt = holder.updateColorStatusForTrip_n;
        else if (c) stmt = holder.updateColorStatusForTrip_c;
        else stmt = holder.updateColorStatusForTrip;

        // colorStatus[0] == 1 means insertOrUpdateTrip saw the trip's data change; the matching
        // tripchanged variant is then used. Example: use_color_new only, with colorStatus[0] == 1,
        // uses updateColorStatusForTrip_tripchanged_n.
        if (colorStatus != null && colorStatus[0] == 1)
            if (n && c) stmt = holder.updateColorStatusForTrip_tripchanged;
            else if (n) stmt = holder.updateColorStatusForTrip_tripchanged_n;
            else if (c) stmt = holder.updateColorStatusForTrip_tripchanged_c;
            else stmt = holder.updateColorStatusForTrip_tripchanged;
        updateColorStatus(rowId, stmt);
    }

    /**
     * Binds the trip's _id to the single parameter of the chosen per-trip statement.
     */
    private static void updateColorStatus(long rowId, SQLiteStatement stmt) {
        stmt.clearBindings();
        stmt.bindLong(1, rowId);
        if (Build.VERSION.SDK_INT >= 11) stmt.executeUpdateDelete();
        else stmt.execute();
    }
}
