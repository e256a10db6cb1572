/*
 * Reads and writes stops in the local SQLite database: Stops rows, their StopAddInfo name/value
 * rows, and per-stop read and color flags derived from OrderList rows. Imports go through
 * insertOrUpdateStop. It matches a stop by customer number and stop id, then updates the row or
 * inserts one linked to a trip found through TripDAO. It rewrites the stop's StopAddInfo rows and,
 * when colors are enabled, reports in stop_statuses whether the stop is new, changed or unchanged,
 * which updateColorStatus then uses to pick its statement. Bulk callers compile one
 * InsertUpdateStatementsHolder, reuse its statements across many stops and close it afterwards,
 * while the read methods turn cursors into Stop objects filtered and sorted by parameter and
 * design settings.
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
import com.evvidor.flink.api.dto.StopDTO;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.StopsColumns;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.GlobalElements;
import com.radaee.util.CommonUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static-only access to the Stops table with no instance fields; shared state lives in the
 * database, in the compiled statements a caller passes in and in the stop cache of GlobalElements.
 */
public class StopDAO {

	/**
	 * Finds a stop's row id by customer number and stop id; the getRowId overloads turn an empty
	 * result into null.
	 */
	private static final String sqlStmtGetRowId = "SELECT _id FROM Stops WHERE customer_no = ? AND stop_id = ?";
	/**
	 * Trips_row_id is written only here, so the update statement below never moves an existing
	 * stop to another trip.
	 */
	private static final String sqlStmtInsert =
		"INSERT INTO Stops (customer_no, stop_id, stop_type, planned_datetime, stop_name, " +
		"stop_street_name, stop_house_no, stop_zip_code, stop_city, stop_country, " +
		"stop_geocode_x, stop_geocode_y, Trips_row_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Placeholder 13 is the row id; the bind order in insertOrUpdateStop must follow this column
	 * order.
	 */
	private static final String sqlStmtUpdate =
		"UPDATE Stops SET customer_no = ?, stop_id = ?, stop_type = ?, planned_datetime = ?, " +
		"stop_name = ?, stop_street_name = ?, stop_house_no = ?, stop_zip_code = ?, " +
		"stop_city = ?, stop_country = ?, stop_geocode_x = ?, stop_geocode_y = ? " +
		"WHERE _id = ? ";
	/**
	 * Removes every extra field of one stop so updateAdditionalInfo can write the new set from
	 * scratch.
	 */
	private static final String sqlStmtDeleteAddInfo = "DELETE FROM StopAddInfo WHERE Stops_row_id = ?";
	/**
	 * Paired with the add-info insert, this gives insertOrUpdateAdditionalInfoItem its
	 * replace-one-field behaviour.
	 */
	private static final String sqlStmtDeleteAddInfoItem = "DELETE FROM StopAddInfo WHERE Stops_row_id = ? AND field_name = ?";
	private static final String sqlStmtInsertAddInfo = "INSERT INTO StopAddInfo (Stops_row_id, field_name, field_value) VALUES (?, ?, ?)";
	/**
	 * Changes an existing field only; if the stop has no row with that field name, nothing is
	 * written.
	 */
	private static final String sqlStmtUpdateAddInfo = "UPDATE StopAddInfo SET field_value = ? WHERE Stops_row_id = ? AND field_name = ? ";
	/**
	 * Run with simpleQueryForString, which throws SQLiteDoneException when no row matches; the
	 * callers turn that into null.
	 */
	private static final String sqlStmtSelectStopAddInfoFieldvalue = "SELECT field_value FROM StopAddInfo WHERE Stops_row_id = ? AND field_name = ? ";

	private static final String sqlStmtSetStatus = "UPDATE Stops SET stop_status = ? WHERE _id = ?";
	
	/**
	 * Tests on the stop's own color_status value, 0 to 3, combined with the order-based tests
	 * below in the CASE statements.
	 */
	static final String clrNw = "color_status=0";
	static final String clrCh = "color_status=1";
	static final String clrDl = "color_status=2";
	static final String clrNo = "color_status=3";

	/**
	 * Each id_in_N matches stops having at least one OrderList row with color_status N, so an
	 * order's color can lift its stop's color.
	 */
	private static final String id_in_0 = "_id IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.color_status == 0 GROUP BY OrderList.Stops_row_id) ";
	private static final String id_in_1 = "_id IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.color_status == 1 GROUP BY OrderList.Stops_row_id) ";
	private static final String id_in_2 = "_id IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.color_status == 2 GROUP BY OrderList.Stops_row_id) ";
	private static final String id_in_3 = "_id IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.color_status == 3 GROUP BY OrderList.Stops_row_id) ";

	/**
	 * In these CASE updates the first matching WHEN wins, giving precedence 2, then 1, then 0,
	 * then 3; a row matching no WHEN is set to NULL because no CASE has an ELSE. The _c variants
	 * have no branch yielding 0, and the _n variants have no clrCh/id_in_1 branch.
	 */
	private static final String sqlStmtUpdateColorStatus_c = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END";

	private static final String sqlStmtUpdateColorStatus_n = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END";

	/**
	 * The StopChanged forms differ in the last branch: a stop with an order of color 3 gets 1
	 * instead of 3, and the stop's own color 3 is not tested. updateColorStatus picks them when
	 * stop_statuses[0] is 1.
	 */
	private static final String sqlStmtUpdateColorStatusForStop_StopChanged = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + id_in_3 + "THEN 1 END WHERE Trips_row_id = ?";

	/**
	 * Limited to one trip; its single placeholder is bound by updateColorStatus(long,
	 * SQLiteStatement).
	 */
	private static final String sqlStmtUpdateColorStatusForStop = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END WHERE Trips_row_id = ?";

	/**
	 * The one-stop statements bind the trip row id first and the stop row id second.
	 */
	private static final String sqlStmtUpdateColorStatusForOneStop_StopChanged = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + id_in_3 + "THEN 1 END WHERE Trips_row_id = ? AND _id = ?";

	private static final String sqlStmtUpdateColorStatusForOneStop_StopChanged_c = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + id_in_3 + "THEN 1 END WHERE Trips_row_id = ? AND _id = ?";

	private static final String sqlStmtUpdateColorStatusForOneStop_StopChanged_n = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + id_in_3 + "THEN 1 END WHERE Trips_row_id = ? AND _id = ?";

	private static final String sqlStmtUpdateColorStatusForOneStop_c = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END WHERE Trips_row_id = ? AND _id = ?";

	private static final String sqlStmtUpdateColorStatusForOneStop = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END WHERE Trips_row_id = ? AND _id = ?";

	private static final String sqlStmtUpdateColorStatusForOneStop_n = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END WHERE Trips_row_id = ? AND _id = ?";


	/**
	 * Table-wide counterparts of the trip and one-stop statements, with no WHERE clause.
	 */
	private static final String sqlStmtUpdateColorStatus_StopChanged = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + id_in_3 + "THEN 1 END";

	private static final String sqlStmtUpdateColorStatus_StopChanged_c = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + id_in_3 + "THEN 1 END";

	private static final String sqlStmtUpdateColorStatus_StopChanged_n = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + id_in_3 + "THEN 1 END";

	private static final String sqlStmtUpdateColorStatus = "UPDATE Stops " +
			" SET color_status = CASE " +
			" WHEN " + clrDl + " OR " + id_in_2 + "THEN 2 " +
			" WHEN " + clrCh + " OR " + id_in_1 + "THEN 1 " +
			" WHEN " + clrNw + " OR " + id_in_0 + "THEN 0 " +
			" WHEN " + clrNo + " OR " + id_in_3 + "THEN 3 END";

	/**
	 * Opening of a correlated count subquery over OrderList rows joined to OrderAddInfo; getStops
	 * appends the WHERE clause that ties it to the outer stop and the must-read field and value,
	 * and closes the parenthesis.
	 */
	private static final  String CountQuery = "(SELECT Count ( *)" + "\n" +
			"FROM OrderList as OL" + "\n" +
			"INNER JOIN OrderAddInfo ON OrderAddInfo.Orders_row_id = OL.Orders_row_id \n";

	/**
	 * Sets read to 1 when the stop has no OrderList row with read 0, else 0; a stop without orders
	 * also gets 1. Example: orders with read 1 and 0 give 0, two orders with read 1 give 1.
	 */
	private static final String sqlStmtUpdateReadStatus =
		"UPDATE Stops SET read = (_id NOT IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.read == 0 GROUP BY OrderList.Stops_row_id))";

	/**
	 * Same rule limited to the stops of one trip; the single placeholder is the trip row id.
	 */
	private static final String sqlStmtUpdateReadStatusForTrip =
			"UPDATE Stops SET read = (_id NOT IN (SELECT OrderList.Stops_row_id FROM OrderList WHERE OrderList.read == 0 GROUP BY OrderList.Stops_row_id)) WHERE Trips_row_id = ?";

	private static final String TAG = "StopDAO";

	/**
	 * Compiles fresh statement holders on the global database and passes null stop_statuses, so no
	 * color status is reported back.
	 */
	public static long insertOrUpdateStop(Context ctx,
			StopDTO stop) {

		SQLiteDatabase db = FlinkApplication.getDB();
		return insertOrUpdateStop(ctx, stop,
				CreateInsertUpdateStatementsHolder(db),
				TripDAO.CreateInsertUpdateStatementsHolder(db), null);
	}

	/**
	 * Variant for master-data import that takes the stop and trip statement sets from one
	 * TripDataUpdateStatementsHolder.
	 */
	public static long insertOrUpdateStop(Context ctx,
			StopDTO stop,
			UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementHolder, int[] stop_statuses) {

		return insertOrUpdateStop(ctx, stop,
				statementHolder.stopDAOStatements,
				statementHolder.tripDAOStatements, stop_statuses);
	}

	/**
	 * Hashes the stop's additional-info map serialized as JSON with CommonUtil.md5. getStop(long,
	 * Context) builds that map from every Stops column plus the StopAddInfo rows, so a change in
	 * either gives a different hash. The row must exist, since a null Stop from getStop is
	 * dereferenced.
	 */
	private static String md5_checksum_Stop(Context ctx, Long rowId){
		String md5 = "";
		Stop stop = getStop(rowId, ctx);

		Gson gson = new Gson();
		Map<String, String> checksum = stop.getAdditionalInfo();
		String toMD5 = gson.toJson(checksum);
		md5 = CommonUtil.md5(toMD5);

		return md5;
	}

	/**
	 * The existing row is found through getRowIdStmt by customer number and stop id. An existing
	 * row is hashed first when colors are on, then updated in place. A missing row is inserted and
	 * linked to its trip. The StopAddInfo rows are then replaced, and stop_statuses[0] reports the
	 * outcome. Returns the stop's row id.
	 */
	public static long insertOrUpdateStop(Context ctx,
			StopDTO stop,
			InsertUpdateStatementsHolder statementHolder, TripDAO.InsertUpdateStatementsHolder tripStatementHolder, int[] stop_statuses) {

		// md5_old stays empty on the insert path, which lets the status step below tell a new stop
		// from an existing one.
		String md5_old = "", md5_new = "";
		long rowId = -1;
		Long maybeRowId = getRowId(stop.customerNo, stop.stopId,
				statementHolder.getRowIdStmt);
		// use_colors gates both hashing and the status report; when it is off, stop_statuses keeps
		// whatever the caller put there.
		boolean chkColor= FLinkSettings.getParameterDTO(ctx).use_colors;

		if (maybeRowId != null) {
			rowId = maybeRowId.longValue();

			if(chkColor)
				md5_old = md5_checksum_Stop(ctx, rowId);

			SQLiteStatement stmt = statementHolder.updateStmt;
			// clearBindings resets every parameter to NULL, so a null stopType leaves parameter 3
			// NULL rather than the previous stop's value on this reused statement.
			stmt.clearBindings();
			stmt.bindLong(1, stop.customerNo);
			stmt.bindString(2, stop.stopId);
			if (stop.stopType != null)
				stmt.bindString(3, stop.stopType);
			// plannedDatetime must hold a decimal long; Long.parseLong throws
			// NumberFormatException otherwise, before this row is touched.
			stmt.bindLong(4, Long.parseLong(stop.plannedDatetime));
			stmt.bindString(5, stop.stopName);
			stmt.bindString(6, stop.stopStreetName);
			stmt.bindString(7, stop.stopHouseNo);
			stmt.bindString(8, stop.stopZipCode);
			stmt.bindString(9, stop.stopCity);
			stmt.bindString(10, stop.stopCountry);
			stmt.bindDouble(11, stop.stopGeocodeX);
			stmt.bindDouble(12, stop.stopGeocodeY);
			stmt.bindLong(13, rowId);
			// executeUpdateDelete exists from API level 11; older versions use execute(), which
			// runs the same statement without returning the affected-row count.
			if(Build.VERSION.SDK_INT>=11)
				stmt.executeUpdateDelete();
			else	
				stmt.execute();
		} else {

			SQLiteStatement stmt = statementHolder.insertStmt;
			stmt.clearBindings();
			stmt.bindLong(1, stop.customerNo);
			stmt.bindString(2, stop.stopId);
			if (stop.stopType != null)
				stmt.bindString(3, stop.stopType);
			else
				stmt.bindNull(3);
			stmt.bindLong(4, Long.parseLong(stop.plannedDatetime));
			stmt.bindString(5, stop.stopName);
			stmt.bindString(6, stop.stopStreetName);
			stmt.bindString(7, stop.stopHouseNo);
			stmt.bindString(8, stop.stopZipCode);
			stmt.bindString(9, stop.stopCity);
			stmt.bindString(10, stop.stopCountry);
			stmt.bindDouble(11, stop.stopGeocodeX);
			stmt.bindDouble(12, stop.stopGeocodeY);
			// The trip is looked up with the stop's customer number and tripId, so the trip must
			// be stored before its stops; otherwise the RuntimeException below stops the insert.
			Long maybeTripRowId = TripDAO.getRowId(stop.customerNo,
					stop.tripId, tripStatementHolder.getRowIdStmt);
			if (maybeTripRowId != null) {
				stmt.bindLong(13, maybeTripRowId.longValue());

				rowId = stmt.executeInsert();
			} else
				throw new RuntimeException("Found no trip to link stop to!");
		}

		// additionalInfo must not be null; its entries replace the stop's StopAddInfo rows on both
		// the update and the insert path.
		updateAdditionalInfo(ctx , rowId, stop.additionalInfo, statementHolder);

		// stop_statuses[0] becomes 0 for a newly inserted stop, 3 when the hash after the write
		// equals the one before, and 1 when it differs. Example: an existing stop whose stored
		// data changed gets 1, which makes updateColorStatus use a StopChanged statement.
		if(chkColor && stop_statuses != null){

			if(md5_old.isEmpty())
				stop_statuses[0] = 0;
			else{
				md5_new = md5_checksum_Stop(ctx, rowId);

				//the same
				if(md5_new.equals(md5_old))
					stop_statuses[0] = 3;
					//changed
				else
					stop_statuses[0] = 1;
			}
		}

		return rowId;
	}

	/**
	 * Replaces the stop's StopAddInfo rows with the given map. With drag_n_drop_stop set,
	 * __SequenceNumber is rebuilt from a three-character prefix kept from the stored value plus
	 * SequenceNumber left-padded with zeros to 12 characters. This keeps the position that
	 * renumStops wrote across re-imports.
	 */
	private static void updateAdditionalInfo(Context ctx, long rowId,Map<String, String> additionalInfo, InsertUpdateStatementsHolder statementHolder){

		ParametersDTO param = null;
		boolean drag_n_drop_stop = false;
		String __SequenceNumber_old = "";

		if(ctx != null)
			param = FLinkSettings.getParameterDTO(ctx);
		if(param != null)
			drag_n_drop_stop = param.drag_n_drop_stop;

		// The old value must be read before the delete below removes it; it is null when the stop
		// has no __SequenceNumber row yet.
		if(drag_n_drop_stop)
			__SequenceNumber_old = getStopAddInfo_FieldValue(rowId, "__SequenceNumber", statementHolder.selectStmtStopAddInfo_fieldvalue);

		SQLiteStatement stmt;

		stmt = statementHolder.deleteStmtAddInfo;
		// The delete has one parameter, rebound here, so leftover bindings from earlier calls
		// cannot leak in.
		stmt.bindLong(1, rowId);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();

		stmt = statementHolder.insertStmtAddInfo;
		// An empty map leaves the stop with no StopAddInfo rows after the delete.
		for (Map.Entry<String, String> pair : additionalInfo.entrySet()) {
			stmt.clearBindings();
			stmt.bindLong(1, rowId);
			stmt.bindString(2, pair.getKey());
			stmt.bindString(3, pair.getValue());
			// Only the __SequenceNumber entry is rewritten, and only when that key is present in
			// the map; SequenceNumber alone does not create it.
			if(drag_n_drop_stop && pair.getKey().equals("__SequenceNumber")) {
				String s = "";
				if(additionalInfo.containsKey("SequenceNumber"))
					s = additionalInfo.get("SequenceNumber");
				// Example: SequenceNumber "42" needs 10 zeros and becomes "000000000042"; a value
				// of 12 or more characters is neither padded nor cut.
				int max_len = 12 - s.length();
				String s_nul = "";
				while (max_len > 0) {
					s_nul = s_nul.concat("0");
					max_len--;
				}
				s = s_nul.concat(s);
				// A stop without a stored value gets the prefix "000", e.g. "000000000000042".
				if (__SequenceNumber_old == null) {
					__SequenceNumber_old = "000".concat(s);
					stmt.bindString(3, __SequenceNumber_old);
				} else {
					// keep the three-digit position prefix of the old value
					if (__SequenceNumber_old.length() >= 3)
						__SequenceNumber_old = __SequenceNumber_old.substring(0, 3);
					// Example: stored "005000000000007" with SequenceNumber "42" gives
					// "005000000000042"; a stored value shorter than three characters is kept
					// whole as the prefix.
					__SequenceNumber_old = __SequenceNumber_old.concat(s);

					stmt.bindString(3, __SequenceNumber_old);
				}
			}
			// One insert per map entry, reusing insertStmtAddInfo with fresh bindings each time.
			stmt.executeInsert();
		}
	}

	/**
	 * Compiles a new statement per call; bulk callers use the holder overloads instead.
	 */
	public static void setStatus(long rowId, int newStatus) {
		setStatus(rowId, newStatus, FlinkApplication
				.getDB().compileStatement(sqlStmtSetStatus));
	}

	public static void setStatus(long rowId, int newStatus,
			UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementHolder) {
		setStatus(rowId, newStatus, statementHolder.stopDAOStatements);
	}

	public static void setStatus(long rowId, int newStatus,
			InsertUpdateStatementsHolder statementHolder) {
		setStatus(rowId, newStatus, statementHolder.updateStmtSetStatus);
	}
	/**
	 * Writes stop_status to the database first, then mirrors it onto the cached Stop when
	 * GlobalElements holds one for this row id. Lists served from that cache then show the new
	 * status without a reload.
	 */
	private static void setStatus(long rowId, int newStatus,
			SQLiteStatement stmt) {
		stmt.bindLong(1, newStatus);
		stmt.bindLong(2, rowId);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();

		// update the cached stop in the global stop list
		Stop rStop = GlobalElements.getInstance().getStopFromArrayStopList(rowId);
		if (rStop != null)
			rStop.status = newStatus;
	}
	/**
	 * @return value or <code>null</code> if not found
	 */
	public static String getStopAddInfo_FieldValue(long rowId, String fieldName) {

		// Compiles its own statement per call and returns the first matching field_value, or null
		// when the stop has no such field.
		SQLiteDatabase db = FlinkApplication.getDB();
		SQLiteStatement stmt = db
				.compileStatement(sqlStmtSelectStopAddInfoFieldvalue);
		stmt.bindLong(1, rowId);
		stmt.bindString(2, fieldName);
		try {
			return stmt.simpleQueryForString();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return null;
		}
	}

	/**
	 * Replaces one extra field of a stop by delete-then-insert, so it works whether or not the
	 * field existed, unlike setStopAddInfo_FieldValue.
	 */
	public static void insertOrUpdateAdditionalInfoItem(long rowId,
			String field_name, String field_value) {
		SQLiteDatabase db = FlinkApplication.getDB();
		insertOrUpdateAdditionalInfoItem(rowId, field_name, field_value,
				CreateInsertUpdateStatementsHolder(db));
	}

	private static void insertOrUpdateAdditionalInfoItem(long rowId,
			String field_name, String field_value,
			InsertUpdateStatementsHolder statementHolder) {
		// Every parameter is rebound in full, so the state of this reused statement from earlier
		// calls does not matter.
		SQLiteStatement stmt = statementHolder.deleteStmtAddInfoItem;
		stmt.bindLong(1, rowId);
		stmt.bindString(2, field_name);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();

		stmt = statementHolder.insertStmtAddInfo;
		stmt.clearBindings();
		stmt.bindLong(1, rowId);
		stmt.bindString(2, field_name);
		stmt.bindString(3, field_value);
		stmt.executeInsert();
	}

	/**
	 * Reads the stop without building its extra-field map (newData false).
	 */
	public static Stop getStop(String stopId, long customerNo, Context context) {
		return getStop(stopId, customerNo, false, context);
	}

	/**
	 * Returns the first row matching stopId and customerNo, or null. When the parameters name a
	 * must-read field, cursorToStop also fills stop.count.
	 */
	public static Stop getStop(String stopId, long customerNo,
			boolean newData, Context context) {
		Cursor cursor = null;
		ParametersDTO param = null;
		boolean mustRead = false;
		String fMustRead="";
		String vMustRead="";

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			if (param != null) {
				// mustreadfield must not be null here; an empty string turns the must-read count
				// off.
				if (!param.mustreadfield.equals("")) {
					mustRead = true;
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}
		try {
			final String selectWhere = "stop_id=? AND customer_no=?";
			final String[] selectArgs = { stopId,
					String.valueOf(customerNo) };
			cursor= FlinkApplication
					.getDB().query("Stops", null, selectWhere,
					selectArgs, null, null, null);

			if (cursor == null) 
				return null;

			if (cursor.moveToFirst()) 
				return cursorToStop(cursor, newData, context, mustRead, fMustRead, vMustRead);
			else 
				return null;
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Same lookup as the single-stop getStop, but collects every matching row; an empty list when
	 * none match.
	 */
	public static List<Stop> getStops(String stopId, long customerNo,
			boolean newData, Context context) {
		Cursor cursor = null;
		String fMustRead = "";
		String vMustRead = "";
		boolean mustRead = false;
		List<Stop> result = new ArrayList<Stop>();

		ParametersDTO param = null;

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			if (param != null) {
				if (!param.mustreadfield.equals("")) {
					mustRead = true;
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}
		try {
			final String selectWhere = "stop_id=? AND customer_no=?";
			final String[] selectArgs = { stopId,
					String.valueOf(customerNo) };
			cursor = FlinkApplication
					.getDB().query("Stops", null, selectWhere,
							selectArgs, null, null, null);
			if (cursor == null) 
				return result;

			if (cursor.moveToFirst()) {
				do {
					result.add(cursorToStop(cursor, newData, context, mustRead, fMustRead, vMustRead));
				} while (cursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
		return result;
	}

	/**
	 * Looks up by row id through DatabaseUtils.query and always builds the extra-field map
	 * (newData true), which md5_checksum_Stop relies on.
	 */
	public static Stop getStop(long rowId, Context context) {
		Cursor cursor = null;
		ParametersDTO param = null;
		String fld = "";
		String value = "";
		boolean isFld = false;
		try {
			 if(context != null) {
				param = FLinkSettings.getParameterDTO(context);
				 if (param != null){
					 if(!param.mustreadfield.equals("")) {
						 fld = param.mustreadfield;
						 value = param.mustreadvalue;
						 isFld = true;
					 }
				 }
			 }

			final String selectWhere = "_id = ?";
			final String[] selectArgs = { String.valueOf(rowId) };
			cursor = DatabaseUtils
				.query("Stops", null, selectWhere, selectArgs, null);

			if (cursor == null) 
				return null;

			if (cursor.moveToFirst()) 
				return cursorToStop(cursor, true, context, isFld, fld, value);
			else 
				return null;
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	public static boolean exist_NotStartedOrStarted_OtherStopsOnTrip(long tripsRowId, long stopsRowId) {
		Cursor cursor = null;
		// Both ids are longs rendered with Long.toString, so the concatenated SQL holds only
		// digits at these spots.
		final String selectWhere = "SELECT Stops.stop_status FROM stops WHERE stops.Trips_row_id = " + Long.toString(tripsRowId) + " AND stops._id <> " + Long.toString(stopsRowId);

		try {
			cursor = FlinkApplication
					.getDB().rawQuery(selectWhere, null);
			if (cursor == null)
				return false;

			// True when any other stop of the trip has stop_status below 2; the stop passed in is
			// left out of the check.
			boolean existMore = false;
			if (cursor.moveToFirst()) {
				do {
					 int status = cursor.getInt(cursor.getColumnIndex("stop_status"));
					if (status < 2) //not started, started
						existMore = true;
				} while (cursor.moveToNext());
			}

			return existMore;

		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Same test over all stops of the trip; false for a trip with no stops or a null cursor.
	 */
	public static boolean exist_NotStartedOrStarted_StopsOnTrip(long tripsRowId) {
		Cursor cursor = null;
		final String selectWhere = "SELECT Stops.stop_status FROM stops WHERE stops.Trips_row_id = " + Long.toString(tripsRowId);

		try {
			cursor = FlinkApplication
					.getDB().rawQuery(selectWhere, null);
			if (cursor == null)
				return false;

			boolean existMore = false;
			if (cursor.moveToFirst()) {
				do {
					int status = cursor.getInt(cursor.getColumnIndex("stop_status"));
					if (status < 2) //not started, started
						existMore = true;
				} while (cursor.moveToNext());
			}

			return existMore;

		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
	}

	/**
	 * Ascending list with the configured status filters; see the five-argument getStops.
	 */
	public static ArrayList<Stop> getStops(long tripsRowId, Context context, boolean newData) {
		return getStops(tripsRowId, context, newData, false, false);
	}

	/**
	 * Same list with the design sort applied in descending order.
	 */
	public static ArrayList<Stop> getStops_Desc(long tripsRowId, Context context, boolean newData) {
		return getStops(tripsRowId, context, newData, false, true);
	}

	/**
	 * allStops true skips the status-2 filter but not the status-3 one.
	 */
	public static ArrayList<Stop> getStops(long tripsRowId, Context context, boolean newData, boolean allStops) {
		return getStops(tripsRowId, context, newData, allStops, false);
	}

	/**
	 * Builds a comma list of len placeholders for an IN clause; example: 3 gives "?,?,?", with
	 * capacity 3 * 2 - 1 = 5 characters. A length below 1 throws.
	 */
	public static String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * Warehouse form of getStops that joins Stops with OrderList and Orders so stops can be
	 * filtered by the user's exclusive order types. Rows are turned into Stop objects by
	 * cursorToStop and come back in design sort order when a sorting is defined.
	 */
	public static ArrayList<Stop> getWarehouseStops(long tripsRowId, Context context, boolean newData, boolean allStops, boolean desc) {
		String fMustRead = "";
		String vMustRead = "";
		boolean mustRead = false;
		String orderType = "";

		// Appended after the ORDER BY expression; the blank for ascending leaves SQLite's default
		// order.
		String sort = desc?" DESC":" ";
		ParametersDTO param = null;
		DesignUtils.DesignLoader des = null;

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			// The sort design is loaded per customer number for the "stop_list" screen.
			des = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "stop_list");
			if (param != null) {
				if (!param.mustreadfield.equals("")) {
					mustRead = true;
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}

		ArrayList<Stop> result = new ArrayList<>();

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<>();
			List<String> columns = new ArrayList<>();

			// As the first column, distinct(Stops._id) reads as SELECT DISTINCT, which drops
			// duplicate result rows the joins produce for a stop with several orders when all
			// selected values match.
			columns.add("distinct(Stops._id)");
			columns.add("Stops.*");

			String order = null;
			// Uses the design's current sorting or, if none is set, makes the first defined
			// sorting current on des; with no usable sorting, order stays null.
			if (des != null) {
				DesignUtils.Sorting s = des.getCurrentSorting();
				if (s == null) {
					List<DesignUtils.Sorting> lst = des
							.getSortings();
					if (lst != null && !lst.isEmpty()) {
						des.setCurrentSorting(0);
						s = des.getCurrentSorting();
					}
				}
				if (s != null
						&& s.column != null
						&& s.type != null) {
					final String colName = s.column;
					final String sType = s.type;

					// A sort column that is not part of Stops is read from StopAddInfo through a
					// correlated subquery aliased addInfoColumn. Its ? is added to selectionArgs
					// first because the column list precedes the WHERE clause and placeholders
					// bind in text order.
					if (!StopsColumns.containColumn(colName)) {
						columns.add("(Select StopAddInfo.field_value from StopAddInfo where StopAddInfo.field_name = ? AND Stops_row_id = Stops._id) AS addInfoColumn");

						// sType goes into the CAST as given; example: INTEGER makes "10" sort
						// after "9" instead of before it.
						order = "CAST(addInfoColumn AS " + sType + " )" + sort;
						selectionArgs.add(colName);
					} else {
						order = "CAST(" + colName + " AS " + sType + " )" + sort;
					}
				}
			}

			// selection is still empty at this point, so the trip filter starts the clause without
			// an AND.
			if(selection.length() > 0)
				selection.append(" AND ");

			// The CAST gives the left side integer affinity, so the text argument from
			// String.valueOf is compared as a number.
			selection.append(
					"CAST(").append(
					"Trips_row_id").append(" AS INTEGER)=?");

			selectionArgs.add(String.valueOf(tripsRowId));

			// Status 2 is dropped when param.showClosedStops is false, or else when the
			// map/stop-list closed-stop setting is off; allStops disables both. Status 3 is
			// dropped when param.showDeletedStops is false. Without parameters neither filter
			// applies.
			if (param != null) {
				if (!param.showClosedStops && !allStops) {
					if (selection.length()>0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				}
				else if (!FLinkSettings.getShowOnMap_StopList_ClosedStops(context) && !allStops){
					if (selection.length()>0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				}
				if (!param.showDeletedStops) {
					if (selection.length() > 0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(3);
				}
			}

			// Example: "A, B" becomes order_type IN (?,?) with arguments "A" and "B" after
			// trimming. StringTokenizer skips empty tokens, so a value made only of commas yields
			// none and makePlaceholders throws. An empty result adds no filter.
			orderType = UserDAO.getOrderTypeExclusive(context);
			if (!orderType.equals("")) {
				if (selection.length()>0)
					selection.append(" AND ");
				selection.append("order_type");
				if (orderType.contains(",")) {
					final List<String> orderTypes = new ArrayList<String>();
					final StringTokenizer tokenizer = new StringTokenizer(orderType, ",");
					for (int i = 0, ic = tokenizer.countTokens(); i < ic; ++i)
						orderTypes.add(tokenizer.nextToken().trim());

					selection.append(" IN (")
							.append(makePlaceholders(orderTypes.size()))
							.append(")");
					selectionArgs.addAll(orderTypes);
				} else {
					selection.append("=?");
					selectionArgs.add(orderType);
				}

				// With order_type selected, rows of one stop with different order types stay
				// separate under DISTINCT.
				columns.add("Orders.order_type");
			}


			final String[] selectArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
			final String[] selectCols = columns.toArray(new String[columns.size()]);

			String wh = selection.toString();
			if (wh.length() == 0)
				wh = null;

			// The left outer joins keep stops without orders, but an order_type filter drops them
			// because their order_type is NULL.
			cursor = DatabaseUtils.
					query(" stops left outer join orderlist on stops._id=orderlist.stops_row_id left outer join orders on orderlist.orders_row_id=orders._id ", selectCols,
							wh, selectArgs.length != 0 ? selectArgs : null, order);

			if (cursor == null) {
				return result;
			}

			if (cursor.moveToFirst()) {
				do {
					result.add(cursorToStop(cursor, newData, context, mustRead, fMustRead, vMustRead));

				} while (cursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
		return result;
	}

	/**
	 * Runs the warehouse query with status 2 and 3 excluded regardless of settings and reports
	 * only whether at least one row exists.
	 */
	public static boolean existNonClosedWarehouseStops(long tripsRowId, Context context, boolean newData, boolean allStops, boolean desc){
		String fMustRead = "";
		String vMustRead = "";
		String orderType = "";
		boolean existNonClosedStop = false;

		String sort = desc?" DESC":" ";
		ParametersDTO param = null;
		DesignUtils.DesignLoader des = null;

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			des = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "stop_list");
			if (param != null) {
				if (!param.mustreadfield.equals("")) {
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}

		ArrayList<Stop> result = new ArrayList<Stop>();

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<String>();
			List<String> columns = new ArrayList<String>();

			columns.add("distinct(Stops._id)");
			columns.add("Stops.*");

			String order = null;
			if (des != null) {
				DesignUtils.Sorting s = des.getCurrentSorting();
				if (s == null) {
					List<DesignUtils.Sorting> lst = des
							.getSortings();
					if (lst != null && !lst.isEmpty()) {
						des.setCurrentSorting(0);
						s = des.getCurrentSorting();
					}
				}
				if (s != null
						&& s.column != null
						&& s.type != null) {
					final String colName = s.column;
					final String sType = s.type;

					if (!StopsColumns.containColumn(colName)) {
						columns.add("(Select StopAddInfo.field_value from StopAddInfo where StopAddInfo.field_name = ? AND Stops_row_id = Stops._id) AS addInfoColumn");

						order = "CAST(addInfoColumn AS " + sType + " )" + sort;
						selectionArgs.add(colName);
					} else {
						order = "CAST(" + colName + " AS " + sType + " )" + sort;
					}
				}
			}

			if (selection.length() > 0)
				selection.append(" AND ");

			selection.append(
					"CAST(").append(
					"Trips_row_id").append(" AS INTEGER)=?");

			selectionArgs.add(String.valueOf(tripsRowId));

			if (selection.length() > 0)
				selection.append(" AND ");
			selection.append("stop_status").append("<>").append(2);


			if (selection.length() > 0)
				selection.append(" AND ");
			selection.append("stop_status").append("<>").append(3);


			orderType = UserDAO.getOrderTypeExclusive(context);
			if (!orderType.equals("")) {
				if (selection.length() > 0)
					selection.append(" AND ");
				selection.append("order_type");

				if (orderType.contains(",")) {
					final List<String> orderTypes = new ArrayList<String>();
					final StringTokenizer tokenizer = new StringTokenizer(orderType, ",");
					for (int i = 0, ic = tokenizer.countTokens(); i < ic; ++i)
						orderTypes.add(tokenizer.nextToken().trim());

					selection.append(" IN (")
							.append(makePlaceholders(orderTypes.size()))
							.append(")");
					selectionArgs.addAll(orderTypes);
				} else {
					selection.append("=?");
					selectionArgs.add(orderType);
				}

				columns.add("Orders.order_type");
			}


			final String[] selectArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
			final String[] selectCols = columns.toArray(new String[columns.size()]);

			String wh = selection.toString();
			if (wh.length() == 0)
				wh = null;

			cursor = DatabaseUtils.
					query(" stops left outer join orderlist on stops._id=orderlist.stops_row_id left outer join orders on orderlist.orders_row_id=orders._id ", selectCols,
							wh, selectArgs.length != 0 ? selectArgs : null, order);

			// Existence is decided by moveToFirst alone; rows are not converted to Stop objects.
			if (cursor != null)
				if (cursor.moveToFirst())
					existNonClosedStop = true;
		}
				finally {
				DataBaseHelper.closeCursor(TAG, cursor);
			}
		return existNonClosedStop;
	}

	/**
	 * Driver form of getWarehouseStops; it differs only in the order-type step, where an empty
	 * exclusive order type still produces an order_type filter.
	 */
	public static ArrayList<Stop> getDriverWarehouseStops(long tripsRowId, Context context, boolean newData, boolean allStops, boolean desc) {
		String fMustRead = "";
		String vMustRead = "";
		boolean mustRead = false;
		String orderType = "";

		String sort = desc?" DESC":" ";
		ParametersDTO param = null;
		DesignUtils.DesignLoader des = null;

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			des = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "stop_list");
			if (param != null) {
				if (!param.mustreadfield.equals("")) {
					mustRead = true;
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}

		ArrayList<Stop> result = new ArrayList<>();

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<>();
			List<String> columns = new ArrayList<>();

			columns.add("distinct(Stops._id)");
			columns.add("Stops.*");

			String order = null;
			if (des != null) {
				DesignUtils.Sorting s = des.getCurrentSorting();
				if (s == null) {
					List<DesignUtils.Sorting> lst = des
							.getSortings();
					if (lst != null && !lst.isEmpty()) {
						des.setCurrentSorting(0);
						s = des.getCurrentSorting();
					}
				}
				if (s != null
						&& s.column != null
						&& s.type != null) {
					final String colName = s.column;
					final String sType = s.type;

					if (!StopsColumns.containColumn(colName)) {
						columns.add("(Select StopAddInfo.field_value from StopAddInfo where StopAddInfo.field_name = ? AND Stops_row_id = Stops._id) AS addInfoColumn");

						order = "CAST(addInfoColumn AS " + sType + " )" + sort;
						selectionArgs.add(colName);
					} else {
						order = "CAST(" + colName + " AS " + sType + " )" + sort;
					}
				}
			}

			if (selection.length() > 0)
				selection.append(" AND ");

			selection.append(
					"CAST(").append(
					"Trips_row_id").append(" AS INTEGER)=?");

			selectionArgs.add(String.valueOf(tripsRowId));

			if (param != null) {
				if (!param.showClosedStops && !allStops) {
					if (selection.length() > 0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				} else if (!FLinkSettings.getShowOnMap_StopList_ClosedStops(context) && !allStops) {
					if (selection.length() > 0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				}
				if (!param.showDeletedStops) {
					if (selection.length() > 0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(3);
				}
			}

			orderType = UserDAO.getOrderTypeExclusive(context);
			orderType = (orderType.equals("")) ? "XXXX": orderType; // without an order type, filter on a value that matches nothing

			if (!orderType.equals("")) {
				if (selection.length() > 0)
					selection.append(" AND ");
				selection.append("order_type");
				if (orderType.contains(",")) {
					final List<String> orderTypes = new ArrayList<>();
					final StringTokenizer tokenizer = new StringTokenizer(orderType, ",");
					for (int i = 0, ic = tokenizer.countTokens(); i < ic; ++i)
						orderTypes.add(tokenizer.nextToken().trim());

					selection.append(" IN (")
							.append(makePlaceholders(orderTypes.size()))
							.append(")");
					selectionArgs.addAll(orderTypes);
				} else {
					selection.append("=?");
					selectionArgs.add(orderType);
				}

				columns.add("Orders.order_type");
			}

			final String[] selectArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
			final String[] selectCols = columns.toArray(new String[columns.size()]);

			String wh = selection.toString();
			if (wh.length() == 0)
				wh = null;

			cursor = DatabaseUtils.
					query(" stops left outer join orderlist on stops._id=orderlist.stops_row_id left outer join orders on orderlist.orders_row_id=orders._id ", selectCols,
							wh, selectArgs.length != 0 ? selectArgs : null, order);

			if (cursor == null) {
				return result;
			}

			if (cursor.moveToFirst()) {
				do {
					result.add(cursorToStop(cursor, newData, context, mustRead, fMustRead, vMustRead));

				} while (cursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
		return result;
	}

	/**
	 * Main stop list for a trip. When the warehouse setting is "1" it delegates to
	 * getWarehouseStops with the same arguments. Otherwise it queries Stops alone with the same
	 * status filters, adds a must-read count column and, with newData, one column per extra-field
	 * name. Rows are converted by cursorToStopNew.
	 */
	public static ArrayList<Stop> getStops(long tripsRowId, Context context, boolean newData, boolean allStops, boolean desc) {
		if(context != null){
			if(FLinkSettings.getWarehouse(context).equals("1")){
					return getWarehouseStops(tripsRowId, context, newData, allStops, desc);
			}
		}

		String fMustRead = "";
		String vMustRead = "";
		boolean mustRead = false;

		String sort = desc?" DESC":" ";
		ParametersDTO param = null;
		DesignUtils.DesignLoader des = null;

		if(context != null) {
			param = FLinkSettings.getParameterDTO(context);
			des = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(context), "stop_list");
			if (param != null) {
				if (!param.mustreadfield.equals("")) {
					mustRead = true;
					fMustRead = param.mustreadfield;
					vMustRead = param.mustreadvalue;
				}
			}
		}

		ArrayList<Stop> result = new ArrayList<>();

		Cursor cursor = null;
		try {
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<>();
			List<String> columns = new ArrayList<>();

			// No joins here, so no DISTINCT column is needed.
			columns.add("Stops.*");

			String order = null;
			if (des != null) {
				DesignUtils.Sorting s = des.getCurrentSorting();
				if (s == null) {
					List<DesignUtils.Sorting> lst = des
							.getSortings();
					if (lst != null && !lst.isEmpty()) {
						des.setCurrentSorting(0);
						s = des.getCurrentSorting();
					}
				}
				if (s != null
						&& s.column != null
						&& s.type != null) {
					final String colName = s.column;
					final String sType = s.type;

					if (!StopsColumns.containColumn(colName)) {
						columns.add("(Select StopAddInfo.field_value from StopAddInfo where StopAddInfo.field_name = ? AND Stops_row_id = Stops._id) AS addInfoColumn");

						order = "CAST(addInfoColumn AS " + sType + " )" + sort;
						selectionArgs.add(colName);
					} else {
						order = "CAST(" + colName + " AS " + sType + " )" + sort;
					}
				}
			}

			if(selection.length() > 0)
				selection.append(" AND ");

			selection.append(
					"CAST(").append(
					"Trips_row_id").append(" AS INTEGER)=?");

			selectionArgs.add(String.valueOf(tripsRowId));

			if (param != null) {
				if (!param.showClosedStops && !allStops) {
					if (selection.length()>0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				}
				else if (!FLinkSettings.getShowOnMap_StopList_ClosedStops(context) && !allStops){
					if (selection.length()>0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(2);
				}
				if (!param.showDeletedStops) {
					if (selection.length() > 0)
						selection.append(" AND ");
					selection.append("stop_status").append("<>").append(3);
				}
			}
			// fMustRead and vMustRead are embedded as escaped literals, not bound, so they do not
			// shift the ? order of selectionArgs. cursorToStopNew reads the result as CountQuery
			// only on the newData path.
			if (mustRead) {
				// number of orders of the stop that carry the must-read field value
				columns.add(CountQuery +
						"WHERE OL.Stops_row_id = Stops._id AND\n" +
						"OrderAddInfo.field_name = '" + escapeSqlLiteral(fMustRead) +
						"' AND OrderAddInfo.field_value = '" + escapeSqlLiteral(vMustRead) + "') as CountQuery" + "\n");

			}

			final long startTime = System.currentTimeMillis();
			// Pivots StopAddInfo into columns: one correlated subquery per distinct field name,
			// aliased by that name, so each cursor row carries the stop's extra fields by name.
			// The cost is one subquery per field per row.
			if (newData){
				String fieldNamesQuery = "SELECT field_name FROM\n" +
						"StopAddInfo"
						+ "\n";
				fieldNamesQuery += "GROUP BY field_name\n";

				Cursor fieldNamesCursor = null;

				try {
					fieldNamesCursor = FlinkApplication.getDB().rawQuery(
							fieldNamesQuery, null);

					if(fieldNamesCursor != null)
						if (fieldNamesCursor.moveToFirst()) {
							do {
								String fieldName = fieldNamesCursor.getString(0);

								// Example: field O'Neil becomes the literal 'O''Neil' and the
								// alias "O'Neil", so quotes in stored names do not break the SQL.
								columns.add("(SELECT field_value FROM StopAddInfo WHERE field_name='" + escapeSqlLiteral(fieldName) + "' and Stops_row_id=Stops._id) as " + quoteSqlIdentifier(fieldName));
							} while (fieldNamesCursor
									.moveToNext());
						}
				} finally {
					DataBaseHelper.closeCursor("StopDAO", fieldNamesCursor);
				}
			}

			// Elapsed milliseconds since startTime, logged before and after the main query.
			Log.d("TIMEUSE", "---#stopDAO getStops1: " + String.valueOf(System.currentTimeMillis()-startTime));
			final String[] selectArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
			final String[] selectCols = columns.toArray(new String[columns.size()]);

			String wh = selection.toString();
			if (wh.length() == 0)
				wh = null;

			// An exception from the query is only logged; cursor then stays null and the method
			// returns an empty list.
			try {
				cursor = DatabaseUtils.
						query("Stops\n", selectCols,
								wh, selectArgs.length != 0 ? selectArgs : null, order);
			}
			catch(Exception e){
				Log.d("HEHE", "ddd");
			}
			Log.d("TIMEUSE", "---#stopDAO getStops2: " + String.valueOf(System.currentTimeMillis()-startTime));

			if (cursor == null) {
				return result;
			}

			if (cursor.moveToFirst()) {
				do {
					// Uses cursorToStopNew, which takes the count from the CountQuery column
					// instead of one lookup per stop.
					result.add(cursorToStopNew(cursor, newData, context, mustRead, fMustRead, vMustRead));
				} while (cursor.moveToNext());
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, cursor);
		}
		return result;
	}

	/**
	 * Doubles each single quote for use inside a '...' literal; example: it's becomes it''s. Null
	 * stays null.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Wraps a name in double quotes for use as an identifier, doubling embedded double quotes;
	 * null gives "" as the alias.
	 */
	private static String quoteSqlIdentifier(String name) {
		return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * Builds a Stop from a row of the main getStops query. Each column read by name must be in the
	 * cursor, since getColumnIndex returns -1 for a missing one and the getter would throw. With
	 * newData, the map holds every cursor column, including the pivoted fields and CountQuery,
	 * overlaid by DatabaseUtils.loadAdditionalInfoNew.
	 */
	private static Stop cursorToStopNew(Cursor cursor, boolean newData, Context context, boolean isField, String fld, String val) {
		Stop stop = new Stop();
		stop.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		stop.tripsRowId = cursor.getLong(cursor.getColumnIndex("Trips_row_id"));
		stop.status = cursor.getInt(cursor.getColumnIndex("stop_status"));
		// read is stored as an integer; any nonzero value means true.
		stop.read = cursor.getInt(cursor.getColumnIndex("read")) != 0;
		stop.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));
		stop.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
		stop.stopId = cursor.getString(cursor.getColumnIndex("stop_id"));
		stop.stopType = cursor.getString(cursor.getColumnIndex("stop_type"));
		stop.plannedDatetime = cursor.getString(cursor.getColumnIndex("planned_datetime"));
		stop.stopName = cursor.getString(cursor.getColumnIndex("stop_name"));
		stop.stopStreetName = cursor.getString(cursor.getColumnIndex("stop_street_name"));
		stop.stopHouseNo = cursor.getString(cursor.getColumnIndex("stop_house_no"));
		stop.stopZipCode = cursor.getString(cursor.getColumnIndex("stop_zip_code"));
		stop.stopCity = cursor.getString(cursor.getColumnIndex("stop_city"));
		stop.stopCountry = cursor.getString(cursor.getColumnIndex("stop_country"));

		// NULL geocodes leave the Stop's default coordinates in place.
		if (!cursor.isNull(cursor.getColumnIndex("stop_geocode_x")))
			stop.stopGeocodeX = cursor.getDouble(cursor.getColumnIndex("stop_geocode_x"));
		if (!cursor.isNull(cursor.getColumnIndex("stop_geocode_y")))
			stop.stopGeocodeY = cursor.getDouble(cursor.getColumnIndex("stop_geocode_y"));

		if (newData != false) {
			Map<String, String> additionalInfo = new HashMap<>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				additionalInfo.put(cursor.getColumnName(i), cursor.getString(i));
			}

			// The must-read count is read only on the newData path; without newData, stop.count is
			// left as the Stop default.
			if(isField)
				stop.count = cursor.getInt(cursor.getColumnIndex("CountQuery"));

			Map<String, String> additionalInfoNew = DatabaseUtils.loadAdditionalInfoNew("StopAddInfo",
					"Stops_row_id", stop.rowId);

		// putAll runs after the column loop, so values from loadAdditionalInfoNew replace cursor
		// columns with the same name.
		additionalInfo.putAll(additionalInfoNew);

		stop.setAdditionalInfo(additionalInfo);
	}

		return stop;
	}

	/**
	 * Builds a Stop from a cursor over Stops columns. With newData the map combines all cursor
	 * columns with DatabaseUtils.loadAdditionalInfo values, the latter winning on equal names. The
	 * must-read count is computed per stop by stop.ImportentCount, independent of newData.
	 */
	private static Stop cursorToStop(Cursor cursor, boolean newData, Context context, boolean isField, String fld, String val) {
		Stop stop = new Stop();
		stop.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		stop.tripsRowId = cursor.getLong(cursor.getColumnIndex("Trips_row_id"));
		stop.status = cursor.getInt(cursor.getColumnIndex("stop_status"));
		stop.read = cursor.getInt(cursor.getColumnIndex("read")) != 0;
		stop.colorstatus = cursor.getInt(cursor.getColumnIndex("color_status"));
		stop.customerNo = cursor.getLong(cursor.getColumnIndex("customer_no"));
		stop.stopId = cursor.getString(cursor.getColumnIndex("stop_id"));
		stop.stopType = cursor.getString(cursor.getColumnIndex("stop_type"));
		stop.plannedDatetime = cursor.getString(cursor.getColumnIndex("planned_datetime"));
		stop.stopName = cursor.getString(cursor.getColumnIndex("stop_name"));
		stop.stopStreetName = cursor.getString(cursor.getColumnIndex("stop_street_name"));
		stop.stopHouseNo = cursor.getString(cursor.getColumnIndex("stop_house_no"));
		stop.stopZipCode = cursor.getString(cursor.getColumnIndex("stop_zip_code"));
		stop.stopCity = cursor.getString(cursor.getColumnIndex("stop_city"));
		stop.stopCountry = cursor.getString(cursor.getColumnIndex("stop_country"));

		if (!cursor.isNull(cursor.getColumnIndex("stop_geocode_x")))
			stop.stopGeocodeX = cursor.getDouble(cursor.getColumnIndex("stop_geocode_x"));
		if (!cursor.isNull(cursor.getColumnIndex("stop_geocode_y")))
			stop.stopGeocodeY = cursor.getDouble(cursor.getColumnIndex("stop_geocode_y"));

		if (newData != false) {
			Map<String, String> additionalInfo = new HashMap<>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				additionalInfo.put(cursor.getColumnName(i), cursor.getString(i));
			}
			additionalInfo.putAll(DatabaseUtils.loadAdditionalInfo("StopAddInfo",
					"Stops_row_id", stop.rowId));
			stop.setAdditionalInfo(additionalInfo);
		}

		if(isField)
			stop.count = stop.ImportentCount(context, stop.rowId, fld, val);


		return stop;
	}

	/**
	 * @return row ID if found or <code>null</code> if not found
	 */
	public static Long getRowId(long customerNo, String stopId) {
		// Owns its compiled statement and closes it in finally, even when the lookup throws.
		SQLiteStatement getRowIdStmt = FlinkApplication.getDB()
			.compileStatement(sqlStmtGetRowId);
		try { return getRowId(customerNo, stopId, getRowIdStmt); }
		finally {
			getRowIdStmt.close();
		}
	}

	/**
	 * @return row ID if found or <code>null</code> if not found
	 */
	public static Long getRowId(long customerNo, String stopId,
			SQLiteStatement statement) {
		// These bindings overwrite the previous call's on a reused statement; simpleQueryForLong
		// returns the first row's first column.
		statement.bindLong(1, customerNo);
		statement.bindString(2, stopId);
		try {
			return statement.simpleQueryForLong();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return null;
		}
	}

	/**
	 * @return value or <code>null</code> if not found
	 */
	public static String getStopAddInfo_FieldValue(long rowId, String fieldName,
			SQLiteStatement selectStmtStopAddInfoFieldValue) {
		// Rebinds both parameters on the caller's reused statement, so results never depend on an
		// earlier lookup.
		selectStmtStopAddInfoFieldValue.bindLong(1, rowId);
		selectStmtStopAddInfoFieldValue.bindString(2, fieldName);
		try {
			return selectStmtStopAddInfoFieldValue.simpleQueryForString();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return null;
		}
	}

	/**
	 * UPDATE only: a field the stop lacks is not created. On API 11 and later the affected-row
	 * count is logged, which is 0 in that case.
	 */
	public static void setStopAddInfo_FieldValue(long rowId, String fieldName, String newValue) {

		SQLiteDatabase db = FlinkApplication.getDB();
		SQLiteStatement stmt = db.compileStatement(sqlStmtUpdateAddInfo);

		stmt.clearBindings();
		stmt.bindString(1, newValue);
		stmt.bindLong(2, rowId);
		stmt.bindString(3, fieldName);
		if(Build.VERSION.SDK_INT>=11)
			Log.d(TAG, String.valueOf(stmt.executeUpdateDelete()));
		else	
			stmt.execute();
	}

	/**
	 * @return Stops_row_id or -1 if not found
	 */
	public static long getOrderList_stops_row_id(long OrdersRowId) {
		// Returns Stops_row_id from the first OrderList row of the order, or -1 when there is
		// none; a fresh statement is compiled per call.
		SQLiteDatabase db = FlinkApplication.getDB();
		String sqlStatement;
		SQLiteStatement stmt;
		sqlStatement = "SELECT Stops_row_id FROM OrderList WHERE Orders_row_id = ? ";
		stmt = db.compileStatement(sqlStatement);

		stmt.bindLong(1, OrdersRowId);
		try {
			return stmt.simpleQueryForLong();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return -1;
		}
	}
	
	public static long getOrderList_order_status(long OrdersRowId) {
		// Returns order_status from the first OrderList row of the order, or -1 when there is
		// none.
		SQLiteDatabase db = FlinkApplication.getDB();
		String sqlStatement;
		SQLiteStatement stmt;
		sqlStatement = "SELECT order_status FROM OrderList WHERE Orders_row_id = ? ";
		stmt = db.compileStatement(sqlStatement);

		stmt.bindLong(1, OrdersRowId);
		try {
			return stmt.simpleQueryForLong();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return -1;
		}
	}
	
	public static long getStops_trips_row_id(long stopsRowId) {
		// Returns the trip row id of the stop, or -1 when the stop row does not exist.
		SQLiteDatabase db = FlinkApplication.getDB();
		String sqlStatement;
		SQLiteStatement stmt;
		sqlStatement = "SELECT Trips_row_id FROM Stops WHERE _id = ? ";
		stmt = db.compileStatement(sqlStatement);

		stmt.bindLong(1, stopsRowId);
		try {
			return stmt.simpleQueryForLong();
		} catch (SQLiteDoneException sde) {
			// this is raised when nothing was found
			return -1;
		}
	}

	/**
	 * Moves the stop at oldIndex to just before position newIndex, or to the end when newIndex is
	 * -1. It then writes positions 1..n as __SequenceNumber prefixes and clears the trip's cached
	 * stop list. Equal indexes or newIndex = oldIndex + 1 would leave the order unchanged, so
	 * nothing is written. arrayStops must hold Stop objects, and newIndex must lie between -1 and
	 * size.
	 */
	public static void renumStops(ArrayList arrayStops, int oldIndex, int newIndex){
		long tripsRowId = 0;
		Stop stop, stopNull = null;

		if (oldIndex == newIndex)
			return;
		if (oldIndex + 1 == newIndex)
			return;

		ArrayList<Stop> newList = new ArrayList<Stop>();
		final int size = arrayStops.size();
		// Example: [A,B,C,D] with oldIndex 1 copies A, C and D and appends B after the last
		// element, giving [A,C,D,B].
		if(newIndex == -1){
			for (int i = 0; i < size; i++) {
				stop = (Stop) arrayStops.get(i);
				tripsRowId = stop.tripsRowId;
				if (i < oldIndex) {
					newList.add(stop);
				} else if (i == oldIndex) {
					stopNull = (Stop) arrayStops.get(i);
					if (i == (size - 1))
						newList.add(stopNull);
				} else if (i > oldIndex) {
					newList.add(stop);
					if (i == (size - 1))
						newList.add(stopNull);
				}
			}
		}
		else if (oldIndex < newIndex) {
			// Example: [A,B,C,D], oldIndex 0, newIndex 2: A is held back, B is copied at i=1 with
			// A right after it, then C and D follow, giving [B,A,C,D].
			for (int i = 0; i < size; i++) {
				stop = (Stop) arrayStops.get(i);
				tripsRowId = stop.tripsRowId;
				if (i < oldIndex) {
					newList.add(stop);
				} else if (i == oldIndex) {
					stopNull = (Stop) arrayStops.get(i);
					if (oldIndex == (newIndex - 1))
						newList.add(stopNull);
				} else if (i > oldIndex) {
					if (i < (newIndex - 1))
							newList.add(stop);
					else if (i == (newIndex - 1)) {
							newList.add(stop);
							newList.add(stopNull);
					} else if (i >= newIndex)
							newList.add(stop);
					}
				}
			}
		else if (oldIndex > newIndex) {
			// Example: [A,B,C,D], oldIndex 3, newIndex 1: at i=1, D is inserted ahead of B and
			// skipped at i=3, giving [A,D,B,C].
			for (int i = 0; i < size; i++) {
				stop = (Stop) arrayStops.get(i);
				tripsRowId = stop.tripsRowId;
				if (i < newIndex) {
					newList.add(stop);
				} else if (i == newIndex) {
					stopNull = (Stop) arrayStops.get(oldIndex);
					newList.add(stopNull);
					newList.add(stop);
				} else if (i > newIndex) {
					if (i < oldIndex)
						newList.add(stop);
					else if (i == oldIndex) ;
					else if (i > oldIndex)
						newList.add(stop);
				}
			}
		}
		// Positions are 1-based, so the first stop gets prefix "001"; newList must hold size
		// elements for this loop.
		int i = 0;
		while (i < size) {
			Stop st = newList.get(i);
			i++;
			updateStop_Sort(st, "__SequenceNumber", i);
		}

		// tripsRowId comes from the last element visited, which matches every stop when arrayStops
		// holds one trip's stops.
		GlobalElements.getInstance().clearArrayStopList(tripsRowId);
	}

	/**
	 * Sets the stop's sItem value to the 1-based position as a three-digit prefix plus twelve
	 * zeros. Example: indx 7 gives "007000000000000", 42 gives "042000000000000". 1000 or more
	 * gives a longer prefix. Only an existing StopAddInfo row is updated.
	 */
	public static void updateStop_Sort(Stop stop, String sItem, int indx) {

		SQLiteDatabase db = FlinkApplication.getDB();
		SQLiteStatement stmtUpdAddInfo;

		stmtUpdAddInfo = db.compileStatement(sqlStmtUpdateAddInfo);

		stmtUpdAddInfo.clearBindings();
		String s = String.valueOf(indx);
		if (indx<10)
			s = "00" + s;
		else if (indx<100)
			s = "0" + s;
		s = s.concat("000000000000");
		stmtUpdAddInfo.bindString(1, s);
		stmtUpdAddInfo.bindLong(2, stop.rowId);
		stmtUpdAddInfo.bindString(3, sItem);
		if(Build.VERSION.SDK_INT>=11)
			stmtUpdAddInfo.executeUpdateDelete();
		else	
			stmtUpdAddInfo.execute();
		}

	/**
	 * @return tripRowId, stopRowId, ordersRowId or -1 on not found
	 */
	public static long[] FindBarcode(String value, String selectWhere) {
		Cursor barcodeCursor = null;
		// Slots hold trip row id, stop row id and order row id, each staying -1 unless a row
		// matches.
		long[] intArg = new long[3];
		intArg[0]= -1;
		intArg[1]= -1;
		intArg[2]= -1;

		final String[] columns = new String[] {
				"Stops.Trips_row_id",
				"OrderList.Stops_row_id",
				"OrderList.Orders_row_id"};
		String selection = null;
		String[] selectionArgs = null;
		String tableName = null;

		// The caller's condition is wrapped in parentheses so an OR inside it cannot bind across
		// the added join condition. Strings shorter than 22 characters before wrapping are treated
		// as a bare field name.
		if(selectWhere.length() < 22)
			selectWhere = "orderaddinfo.field_name='"+selectWhere+"'";
		// Example: "Code" has 4 characters and becomes (orderaddinfo.field_name='Code'), so the
		// lookup matches orders whose Code field equals value.
		selectWhere = "(" + selectWhere + ")";
		// The join choice follows which add-info table names occur in the condition text, ignoring
		// case; "orderlineaddinfo" does not contain "orderaddinfo", so the two checks are
		// independent.
		boolean withOrderAddInfo = selectWhere.toLowerCase().contains("orderaddinfo");
		boolean withOrderlineAddInfo = selectWhere.toLowerCase().contains("orderlineaddinfo");
		tableName = "Stops JOIN OrderList ON Stops._id = OrderList.stops_row_id"
				+ " JOIN Orders ON OrderList.orders_row_id = Orders._id";

		if(withOrderAddInfo && !withOrderlineAddInfo) {
			// The caller's condition goes into the ON clause of the add-info join, while the
			// scanned value is compared in WHERE.
			tableName += " JOIN OrderAddInfo ON orderaddinfo.orders_row_id = orders._id and " + selectWhere;
			selectionArgs = new String[] {value};
			selection = "orderaddinfo.field_value =?";
		}
		else if (!withOrderAddInfo && withOrderlineAddInfo){
			tableName += " JOIN Orderlines ON Orders._id = Orderlines.orders_row_id"
					+ " JOIN OrderlineAddInfo ON orderlineaddinfo.orderline_row_id = orderlines._id and " + selectWhere;
			selectionArgs = new String[] {value};
			selection = "orderlineaddinfo.field_value =?";
		}
		else if (withOrderAddInfo && withOrderlineAddInfo){
			tableName += " JOIN Orderlines ON Orders._id = Orderlines.orders_row_id"
					+ " JOIN OrderAddInfo ON orderaddinfo.orders_row_id = orders._id"
					+ " JOIN OrderlineAddInfo ON orderlineaddinfo.orderline_row_id = orderlines._id and " + selectWhere;
			selectionArgs = new String[]
					{
							value, value
					};
			selection = "orderaddinfo.field_value =? OR orderlineaddinfo.field_value =?";
		}
		else return intArg; // no add-info table referenced

		// Only the first matching row is read; any exception is caught and the array is returned
		// as filled so far.
		try {
			barcodeCursor= DatabaseUtils
					.query(tableName, columns, selection,
							selectionArgs, null);

			if (barcodeCursor == null ) {
				return intArg;
			}

			if (barcodeCursor.moveToFirst()) {
				intArg[0] = barcodeCursor.getLong(barcodeCursor.getColumnIndex("Trips_row_id"));
				intArg[1] = barcodeCursor.getLong(barcodeCursor.getColumnIndex("Stops_row_id"));
				intArg[2] = barcodeCursor.getLong(barcodeCursor.getColumnIndex("Orders_row_id"));
			}

			return intArg;
		} catch (Exception e) {
			return intArg;
		} finally {
			DataBaseHelper.closeCursor(TAG, barcodeCursor);
		}
	}

	public static void updateReadStatus() {
		SQLiteDatabase db = FlinkApplication.getDB();
		// Recomputes read for every stop in the table with a freshly compiled statement.
		SQLiteStatement stmt = db.compileStatement(sqlStmtUpdateReadStatus);
		updateReadStatus(stmt);
	}

	public static void updateReadStatus(InsertUpdateStatementsHolder statementHolder) {
		updateReadStatus(statementHolder.updateReadStatus);
	}

	private static void updateReadStatus(SQLiteStatement stmt) {
		// The table-wide statement has no parameters, so clearing bindings has no effect on its
		// result.
		stmt.clearBindings();
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();
	}

	public static void updateReadStatus(long tripsRowId, InsertUpdateStatementsHolder statementHolder) {
		updateReadStatus(tripsRowId, statementHolder.updateReadStatusForTrip);
	}

	private static void updateReadStatus(long tripsRowId, SQLiteStatement stmt) {
		stmt.clearBindings();
		// Binds the trip row id to the single placeholder of the per-trip read statement.
		stmt.bindLong(1, tripsRowId);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();
	}

	public static void updateColorStatus(long tripsRowId, InsertUpdateStatementsHolder statementHolder, int[] stop_statuses, ParametersDTO param) {
		// Trip-wide color update: the per-trip CASE by default, or its StopChanged form when
		// insertOrUpdateStop reported the stop as changed in stop_statuses[0].
		SQLiteStatement stmt = statementHolder.updateColorStatusForStop;
		if (stop_statuses != null)
			if (stop_statuses[0] == 1)//ColorForStopChanged
				stmt = statementHolder.updateColorStatusForStop_stopchanged;

		updateColorStatus(tripsRowId, stmt);
	}

	public static void updateColorStatus(long tripsRowId, InsertUpdateStatementsHolder statementHolder, int[] stop_statuses, long stopsRowId, ParametersDTO param) {
		boolean use_color_new = false;
		boolean use_color_changed = false;
		if(param != null) {
			use_color_new = param.use_color_new;
			use_color_changed = param.use_color_changed;
		}

		// Example: use_color_new true and use_color_changed false pick the _n statement, which has
		// no clrCh/id_in_1 branch; with neither flag set, the full statement is used, as with
		// both.
		SQLiteStatement stmt = (use_color_new && use_color_changed) ?
				statementHolder.updateColorStatusForOneStop :
				use_color_new ? statementHolder.updateColorStatusForOneStop_n :
				use_color_changed ? statementHolder.updateColorStatusForOneStop_c :
								statementHolder.updateColorStatusForOneStop;

		// A stop reported as changed switches to the matching StopChanged statement for the same
		// flag combination.
		if (stop_statuses != null)
			if (stop_statuses[0] == 1)//ColorForStopChanged
				stmt = (use_color_new && use_color_changed) ?
						statementHolder.updateColorStatusForOneStop_stopchanged :
						use_color_new ? statementHolder.updateColorStatusForOneStop_stopchanged_n :
						use_color_changed ? statementHolder.updateColorStatusForOneStop_stopchanged_c :
									statementHolder.updateColorStatusForOneStop_stopchanged;

		updateColorStatus(tripsRowId, stmt, stopsRowId);
	}

	private static void updateColorStatus(long tripsRowId, SQLiteStatement stmt) {
		// Binds only the trip row id, matching the single placeholder of the per-trip statements.
		stmt.clearBindings();
		stmt.bindLong(1, tripsRowId);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else	
			stmt.execute();
	}

	private static void updateColorStatus(long tripsRowId, SQLiteStatement stmt, long stopsRowId) {
		// Binds the trip first and the stop second, in the order the one-stop statements' WHERE
		// clause lists them.
		stmt.clearBindings();
		stmt.bindLong(1, tripsRowId);
		stmt.bindLong(2, stopsRowId);
		if(Build.VERSION.SDK_INT>=11)
			stmt.executeUpdateDelete();
		else
			stmt.execute();
	}

	/**
	 * Compiles every statement of this DAO once on db; the caller owns the returned holder and
	 * must close it to release the statements. Bindings are state on each statement, so concurrent
	 * use of one holder would mix parameters.
	 */
	public static InsertUpdateStatementsHolder CreateInsertUpdateStatementsHolder(
			SQLiteDatabase db) {
		InsertUpdateStatementsHolder result = new InsertUpdateStatementsHolder(db);
		result.getRowIdStmt = db.compileStatement(sqlStmtGetRowId);
		result.insertStmt = db.compileStatement(sqlStmtInsert);
		result.updateStmt = db.compileStatement(sqlStmtUpdate);
		result.deleteStmtAddInfo = db.compileStatement(sqlStmtDeleteAddInfo);
		result.deleteStmtAddInfoItem = db
			.compileStatement(sqlStmtDeleteAddInfoItem);
		result.insertStmtAddInfo = db.compileStatement(sqlStmtInsertAddInfo);
		result.updateStmtAddInfo = db.compileStatement(sqlStmtUpdateAddInfo);
		result.selectStmtStopAddInfo_fieldvalue = db
			.compileStatement(sqlStmtSelectStopAddInfoFieldvalue);
		result.updateReadStatus = db.compileStatement(sqlStmtUpdateReadStatus);
		result.updateReadStatusForTrip = db.compileStatement(sqlStmtUpdateReadStatusForTrip);

		result.updateColorStatus = db.compileStatement(sqlStmtUpdateColorStatus);
		result.updateColorStatusForStop = db.compileStatement(sqlStmtUpdateColorStatusForStop);
		result.updateColorStatusForStop_stopchanged = db.compileStatement(sqlStmtUpdateColorStatusForStop_StopChanged);
		result.updateColorStatusForOneStop = db.compileStatement(sqlStmtUpdateColorStatusForOneStop);

		result.updateColorStatusForOneStop_n = db.compileStatement(sqlStmtUpdateColorStatusForOneStop_n);
		result.updateColorStatusForOneStop_c = db.compileStatement(sqlStmtUpdateColorStatusForOneStop_c);

		result.updateColorStatusForOneStop_stopchanged = db.compileStatement(sqlStmtUpdateColorStatusForOneStop_StopChanged);
		result.updateColorStatusForOneStop_stopchanged_c = db.compileStatement(sqlStmtUpdateColorStatusForOneStop_StopChanged_c);
		result.updateColorStatusForOneStop_stopchanged_n = db.compileStatement(sqlStmtUpdateColorStatusForOneStop_StopChanged_n);

		result.updateStmtSetStatus = db.compileStatement(sqlStmtSetStatus);

		return result;
	}

	/**
	 * Bundle of compiled statements reused across many stops in one run; the DAO overloads read
	 * its public fields, and the private constructor means only CreateInsertUpdateStatementsHolder
	 * builds one.
	 */
	public static class InsertUpdateStatementsHolder implements Closeable {
		/**
		 * The database the statements were compiled against; close() leaves it open.
		 */
		public SQLiteDatabase db;

		public SQLiteStatement getRowIdStmt;
		public SQLiteStatement insertStmt;
		public SQLiteStatement updateStmt;
		public SQLiteStatement deleteStmtAddInfo;
		public SQLiteStatement deleteStmtAddInfoItem;
		public SQLiteStatement insertStmtAddInfo;
		public SQLiteStatement updateStmtAddInfo;
		public SQLiteStatement selectStmtStopAddInfo_fieldvalue;
		public SQLiteStatement updateReadStatus;
		public SQLiteStatement updateReadStatusForTrip;

		public SQLiteStatement updateColorStatus;
		public SQLiteStatement updateColorStatusForStop;
		public SQLiteStatement updateColorStatusForStop_stopchanged;
		public SQLiteStatement updateColorStatusForOneStop;

		public SQLiteStatement updateColorStatusForOneStop_n;
		public SQLiteStatement updateColorStatusForOneStop_c;

		public SQLiteStatement updateColorStatusForOneStop_stopchanged;
		public SQLiteStatement updateColorStatusForOneStop_stopchanged_c;
		public SQLiteStatement updateColorStatusForOneStop_stopchanged_n;

		public SQLiteStatement updateStmtSetStatus;


		private InsertUpdateStatementsHolder(SQLiteDatabase db) {
			this.db = db;
		}

		@Override
		public void close() {
			// Closes each statement through DatabaseUtils.closeStatement, passing its name as a
			// label; after this the holder must not be passed to any DAO method.
			DatabaseUtils.closeStatement(this.getRowIdStmt, TAG, "getRowIdStmt");
			DatabaseUtils.closeStatement(this.insertStmt, TAG, "insertStmt");
			DatabaseUtils.closeStatement(this.updateStmt, TAG, "updateStmt");
			DatabaseUtils.closeStatement(this.deleteStmtAddInfo, TAG, "deleteStmtAddInfo");
			DatabaseUtils.closeStatement(this.deleteStmtAddInfoItem, TAG, "deleteStmtAddInfoItem");
			DatabaseUtils.closeStatement(this.insertStmtAddInfo, TAG, "insertStmtAddInfo");
			DatabaseUtils
				.closeStatement(this.updateStmtAddInfo, TAG, "updateStmtAddInfo");
			DatabaseUtils.closeStatement(this.selectStmtStopAddInfo_fieldvalue,
				TAG, "selectStmtStopAddInfo_fieldvalue");
			DatabaseUtils.closeStatement(this.updateReadStatus, TAG, "updateReadStatus");
			DatabaseUtils.closeStatement(this.updateReadStatusForTrip, TAG, "updateReadStatusForTrip");

			DatabaseUtils.closeStatement(this.updateColorStatus, TAG, "updateColorStatus");
			DatabaseUtils.closeStatement(this.updateColorStatusForStop, TAG, "updateColorStatusForStop");
			DatabaseUtils.closeStatement(this.updateColorStatusForStop_stopchanged, TAG, "updateColorStatusForStopStopChanged");
			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop, TAG, "updateColorStatusForOneStop");

			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop_n, TAG, "updateColorStatusForOneStop_n");
			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop_c, TAG, "updateColorStatusForOneStop_c");

			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop_stopchanged, TAG, "updateColorStatusForOneStopStopChanged");
			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop_stopchanged_n, TAG, "updateColorStatusForOneStopStopChanged_n");
			DatabaseUtils.closeStatement(this.updateColorStatusForOneStop_stopchanged_c, TAG, "updateColorStatusForOneStopStopChanged_c");

			DatabaseUtils.closeStatement(this.updateStmtSetStatus, TAG, "updateStmtSetStatus");

		}
	}
}
