/*
 * Reads and writes rows of the SQLite Registration table, turning them into RegistrationRequestTDO
 * objects for editing and sending, or into Registration objects with activity, trip, stop and
 * order data attached for history views. A registration starts as a draft row, from
 * createDraftRegistration or the find-or-create createOrLoadDraftRegistration, is rewritten
 * through updateRegistration, and is then moved on by markRegistrationAsNotDraft and
 * markRegistrationAsSent. The not-sent and offline id queries list rows still waiting to go out,
 * and the latest-valid lookups support invalidation. The create, update and mark methods are
 * synchronized on the class, so they do not overlap one another, but the readers and
 * invalidateLatestRegistration take no lock.
 */
package com.evvidor.flink.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderList;
import com.evvidor.flink.api.obj.Registration;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.StatusFlagUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no per-instance state: every member is static, and all database access goes through
 * FlinkApplication.getDB() or DatabaseUtils.
 */
public class RegistrationDAO {
	
	private static final String TAG = "RegistrationDAO";

	/**
	 * Row-id match used by every single-row update here; the row id is always bound as a string
	 * argument.
	 */
	private static final String ROW_ID_SELECTION = "_id=?";
	
	/**
	 * Matches finished registrations that have not been delivered yet; the queries below sort
	 * these by _id, oldest insert first.
	 */
	private static final String REGISTRATION_NOT_DRAFT_NOT_SENT_SELECTION = "draft=0 AND sent=0";

	/**
	 * Matches offline registrations not yet delivered, whatever their draft flag is, so an offline
	 * draft is counted too.
	 */
	private static final String REGISTRATION_OFFLINE_NOT_SENT_SELECTION = "offline=1 AND sent=0";
	
	/**
	 * Looks for an existing draft with exactly the same activity, trip, stop and order, and
	 * inserts a new one only when none is found.
	 */
	public static synchronized RegistrationRequestTDO createOrLoadDraftRegistration(OctivityMasterDataDTO octivityObj, Trip tripObj, Stop stop, Order order) {
		RegistrationRequestTDO registration = null;
		Cursor c = null;
		
		try {
			// Builds the WHERE clause piece by piece, each piece ending in " AND ". For example,
			// activity rowId 5, no trip, stop "S1" and no order give "Octivities_row_id=? AND
			// trip_id IS NULL AND stop_id=? AND order_id IS NULL AND offline=0 AND draft!=0" with
			// the arguments ["5", "S1"].
			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<String>();
			
			// A null activity adds no condition, so a draft of any activity can match. A missing
			// trip, stop or order instead requires the column to be NULL.
			if(octivityObj != null) {
				selection.append("Octivities_row_id=? AND ");
				selectionArgs.add(String.valueOf(octivityObj.rowId));
			}
			if(tripObj != null && tripObj.tripId != null) {
				selection.append("trip_id=? AND ");
				selectionArgs.add(tripObj.tripId);
			} else {
				selection.append("trip_id IS NULL AND ");
			}
			if(stop != null && stop.stopId != null) {
				selection.append("stop_id=? AND ");
				selectionArgs.add(stop.stopId);
			} else {
				selection.append("stop_id IS NULL AND ");
			}
			if(order != null && order.orderId != null) {
				selection.append("order_id=? AND ");
				selectionArgs.add(order.orderId);
			} else {
				selection.append("order_id IS NULL AND ");
			}
			// Activities with noStoreRegistration look only at offline drafts. The draft inserted
			// further down starts with offline=false, so it matches this branch only after a
			// caller sets offline and calls updateRegistration.
			if(octivityObj != null && octivityObj.noStoreRegistration) {
				selection.append("offline!=0 AND ");
			} else {
				selection.append("offline=0 AND ");
			}
			// Placed last so the clause does not end with a trailing AND.
			selection.append("draft!=0");
			
			c = DatabaseUtils.query("Registration", null, selection.toString(),
					selectionArgs.toArray(new String[selectionArgs.size()]), null);
			
			// Only the first matching row is used. There is no ORDER BY, so if several drafts
			// match, SQLite decides which one is returned.
			if(c != null && c.moveToFirst()) 
				registration = cursorToRegistrationRequest(c);

		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}

		// The new draft gets the same defaults as in createDraftRegistration, but without the
		// use_existing_status lookup, so status and level_id stay unset.
		if(registration == null) {
			registration = new RegistrationRequestTDO();
			registration.draft = true;
			registration.sent = false;
			registration.invalidated = false;
			registration.offline = false;
			registration.send_offline_registrations = false;
			registration.send_offline_registrations_ordermatch = false;
			registration.datetime = null;
			
			if(stop != null)
				registration.stopRowId = stop.rowId;
			if(order != null)
				registration.orderRowId = order.rowId;
			if(octivityObj != null) {
				registration.octivityRowId = octivityObj.rowId;
				registration.activity_code = octivityObj.activityCode;
				registration.customerNo = octivityObj.customerNo;
			}
			
			if(tripObj != null)
				registration.tripId = tripObj.tripId;
			if(stop != null)
				registration.stopId = stop.stopId;
			if(order != null)
				registration.orderId = order.orderId;
			
			// Save
 			ContentValues vals = registrationRequestToContentValues(registration);
			// insertOrThrow raises SQLException on failure instead of returning -1. The generated
			// _id becomes rowId, which later updates need.
			registration.rowId = FlinkApplication.getDB().insertOrThrow("Registration", null, vals);
		}

		return registration;
	}

	/**
	 * Creates and saves a new draft registration.
	 *  - set "use_existing_status" results in picking the current status and level id
	 */
	public static synchronized RegistrationRequestTDO createDraftRegistration(OctivityMasterDataDTO octivityObj, Trip tripObj, Stop stop, Order order) {
		RegistrationRequestTDO registration = new RegistrationRequestTDO();
		registration.draft = true;
		registration.sent = false;
		registration.invalidated = false;
		registration.offline = false;
		registration.send_offline_registrations = false;
		registration.send_offline_registrations_ordermatch = false;
		registration.datetime = null;
		
		if(stop != null)
			registration.stopRowId = stop.rowId;
		if(order != null)
			registration.orderRowId = order.rowId;
		if(octivityObj != null) {
			registration.octivityRowId = octivityObj.rowId;
			registration.activity_code = octivityObj.activityCode;
			registration.customerNo = octivityObj.customerNo;
		}
		
		if(tripObj != null)
			registration.tripId = tripObj.tripId;
		if(stop != null)
			registration.stopId = stop.stopId;
		if(order != null)
			registration.orderId = order.orderId;
		
		// The status is copied only when the activity asks for use_existing_status and both a stop
		// and an order are given. If OrderDAO finds no order list, status and level_id are left
		// unset.
		if(octivityObj != null && 
			   "use_existing_status".equals(octivityObj.setStatus) &&
			   stop != null && order != null) {
			
			// We have to resolve the status
			OrderList ol = OrderDAO.getOrderList(stop.rowId, order.rowId);
			if(ol != null) {
				// The order list stores the status as an int, but the registration column holds
				// its string form.
				registration.status = StatusFlagUtils.intStatusToStrStatus(ol.getStatus());
				registration.level_id = ol.getLevelId();
			}
		}

		// Save
		ContentValues vals = registrationRequestToContentValues(registration);
		// The row is inserted on every call, even if a matching draft already exists.
		registration.rowId = FlinkApplication.getDB().insertOrThrow("Registration", null, vals);

		return registration;
	}
	/**
	 * Maps the fields to column values. rowId is not included, so an update through
	 * ROW_ID_SELECTION keeps the row's key. Booleans are stored as 1 or 0, which the != 0 reads in
	 * the cursor mappers rely on.
	 */
	private static ContentValues registrationRequestToContentValues(RegistrationRequestTDO obj) {
		ContentValues vals = new ContentValues();

		vals.put("draft", obj.draft);
		vals.put("sent", obj.sent);
		vals.put("invalidated", obj.invalidated);
		vals.put("offline", obj.offline);
		vals.put("send_offline", obj.send_offline_registrations);
		
		// Order match info
		if(obj.previous_status != null)
			vals.put("previous_status", obj.previous_status);
		else 
			vals.putNull("previous_status");
		
		vals.put("previous_level_id", obj.previous_level_id);
		vals.put("previous_order_lines", obj.previous_order_lines);
		
		vals.put("Octivities_row_id", obj.octivityRowId);
		vals.put("Stops_row_id", obj.stopRowId);
		vals.put("Orders_row_id", obj.orderRowId);
		vals.put("activity_code", obj.activity_code);
		vals.put("level_id", obj.level_id);
		vals.put("status", obj.status);
		vals.put("trip_id", obj.tripId);
		vals.put("stop_id", obj.stopId);
		vals.put("order_id", obj.orderId);
		vals.put("customer_no", obj.customerNo);
		vals.put("user_id", obj.userId);
		vals.put("group_id", obj.groupId);
		vals.put("vehicle_id", obj.vehicleId);
		vals.put("trip", obj.trip);
		
		// Dates are stored as epoch milliseconds and rebuilt with new Date(long) when read. For
		// example, 1000 ms is stored as 1000.
		if(obj.dateId != null)
			vals.put("date_id", obj.dateId.getTime());
		else
			vals.putNull("date_id");
		
		vals.put("vendor_no", obj.vendorNo);
		vals.put("trailer_1", obj.trailerId1);
		vals.put("trailer_2", obj.trailerId2);
		
		if(obj.datetime != null)
			vals.put("datetime", obj.datetime.getTime());
		else
			vals.putNull("datetime");
		
		vals.put("geocode_x", obj.geocode_x);
		vals.put("geocode_y", obj.geocode_y);

		// Gson writes the text "null" for a null list. That value is not SQL NULL, so the reader
		// parses it, and Gson returns null again.
		vals.put("additional_info", ApiConstants.GSON.toJson(obj.additionalInfoList));
		return vals;
	}
	
	/**
	 * Overwrites every mapped column of the row with the object's current values. A rowId that was
	 * never set fails early with NullPointerException, before any write.
	 */
	public static synchronized void updateRegistration(RegistrationRequestTDO registration) {
		if(registration.rowId == null)
			throw new NullPointerException("Registration rowId must be not null");

		ContentValues vals = registrationRequestToContentValues(registration);
		FlinkApplication.getDB().update("Registration", vals, ROW_ID_SELECTION, new String[]{String.valueOf(registration.rowId)});
	}
	
	/**
	 * Returns null when no row has this _id.
	 */
	public static RegistrationRequestTDO getRegistrationRequest(long rowId) {
		Cursor c = null;
		
		try {
			
			c = DatabaseUtils.query("Registration", null, "_id = ?", new String[]{String.valueOf(rowId)}, null);
			if (c != null && c.moveToFirst()) {
				return cursorToRegistrationRequest(c);
			}
	
		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return null;
	}

	/**
	 * Returns the _id values as strings in ascending order, or an empty list when nothing is
	 * pending.
	 */
	public static List<String> getNotSentRegistrationIds() {
		List<String> regs = new ArrayList<String>();
		Cursor c = null;
		
		try {
			
			c = FlinkApplication.getDB().query("Registration", null, REGISTRATION_NOT_DRAFT_NOT_SENT_SELECTION, null, null, null, "_id");
			if(c != null && c.moveToFirst()) {
				do {
					regs.add(c.getString(c.getColumnIndex("_id")));
				} while(c.moveToNext());
			}
	
		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return regs;		
	}

	public static List<String> getOfflineRegistrationIds() {
		List<String> regs = new ArrayList<String>();
		Cursor c = null;
		
		try {
			// Same as getNotSentRegistrationIds but for offline rows, which may still be drafts.
			c = FlinkApplication.getDB().query("Registration", null, REGISTRATION_OFFLINE_NOT_SENT_SELECTION, null, null, null, "_id");
			if(c != null && c.moveToFirst()) {
				do {
					regs.add(c.getString(c.getColumnIndex("_id")));
				} while(c.moveToNext());
			}
	
		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return regs;		
	}
	
	/**
	 * Checks for pending registrations, then unsent pictures, then GPS track rows. The || stops at
	 * the first source that reports anything, so later counts are skipped.
	 */
	public static boolean hasNotSentRegistrationOrTrackGps() {
		return DatabaseUtils.queryCount("Registration", REGISTRATION_NOT_DRAFT_NOT_SENT_SELECTION, null) > 0
				|| RegistrationPictureDAO.getNotSentPictureIds().size() > 0
				|| TrackGpsDAO.count() > 0;
	}
	
	public static boolean hasNotSentNoStoreRegistrations() {
		long regCount = DatabaseUtils.queryCount("Registration", REGISTRATION_OFFLINE_NOT_SENT_SELECTION, null);
		return regCount > 0;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. Only Registration columns are
	 * selected, while the Activities join lets the filter and sort refer to joined rows. The
	 * newest datetime comes first.
	 */
	public static Cursor getRegistrationHistory() {
		String cols[] = new String[] {"Registration.*"};

		return FlinkApplication.getDB().query(
				"Registration LEFT JOIN Activities ON  Registration.Octivities_row_id=Activities._id",
				
				cols,
				"draft=0 AND reset=0",
				null, null, null, "datetime DESC");
	}

    /**
     * The two row ids are written into the SQL text itself rather than bound as arguments, and
     * rows are matched on Stops_row_id and Orders_row_id.
     */
    public static Cursor getRegistrationHistoryCursor(Long stopId, Long orderId) {
        String cols[] = new String[]{"Registration.*"};
        String selection = "draft=0 AND reset=0 AND " +
                "Stops_row_id = " + stopId + " AND " +
                "Orders_row_id = " + orderId;

        return FlinkApplication.getDB().query(
                "Registration LEFT JOIN Activities ON  Registration.Octivities_row_id=Activities._id",

                cols,
                selection,
                null, null, null, "datetime DESC");
    }

    /**
     * Matches by customer number, written into the SQL text, and by business stop and order ids,
     * which are bound. Drafts are left out.
     */
    public static Cursor getRegistrationHistoryCursor(long customerNo, String stopId, String orderId) {
        String cols[] = new String[]{"Registration.*"};
        String selection = "draft=0 AND reset=0 AND " +
                "Registration.customer_no = " + customerNo + " AND " +
                "stop_id = ? AND " +
                "order_id = ?";

        return FlinkApplication.getDB().query(
                "Registration LEFT JOIN Activities ON  Registration.Octivities_row_id=Activities._id",

                cols,
                selection,
                new String[]{String.valueOf(stopId), String.valueOf(orderId)}, null, null, "datetime DESC");
    }

    /**
     * The same filter as the previous method but without draft=0, so drafts appear in the result
     * as well.
     */
    public static Cursor getRegistrationHistoryAllCursor(long customerNo, String stopId, String orderId) {
        String cols[] = new String[]{"Registration.*"};
        String selection =
                        "reset=0 AND " +
                        "Registration.customer_no = " + customerNo +
                        " AND stop_id = ? AND " +
                        "order_id = ?";

        return FlinkApplication.getDB().query(
                "Registration LEFT JOIN Activities ON  Registration.Octivities_row_id=Activities._id",

                cols,
                selection,
                new String[]{String.valueOf(stopId), String.valueOf(orderId)}, null, null, "datetime DESC");
    }

    /**
     * Resolves both row ids to objects first and returns an empty list if either one is missing.
     * The trip is loaded only once.
     */
    public static List<Registration> getRegistrationHistory(Long stopId, Long orderId, Context context) {
        Stop stopObj = StopDAO.getStop(stopId, context);
        Order orderObj = OrderDAO.getOrder(orderId);
        if(stopObj == null) {
            Log.d(TAG, "getRegistrationHistory - could not find stop with row id: " + stopId + ". Returning empty list!");
            return new ArrayList<>();
        }
        if(orderObj == null) {
            Log.d(TAG, "getRegistrationHistory - could not find order" +
                    "with row id: " + orderId + ". Returning empty list!");
            return new ArrayList<>();
        }
        Trip tripObj = TripDAO.getTrip(stopObj.tripsRowId, context);
        List<Registration> list = new ArrayList<Registration>();
        Cursor c = null;

        try {
            // Uses the cursor that includes drafts. The preloaded trip, stop and order are passed
            // with their filled flags set, so the mapper does not query them again for each row.
            c = getRegistrationHistoryAllCursor(stopObj.customerNo, stopObj.stopId, orderObj.orderId);
            if(c != null && c.moveToFirst()) {
                do {
                    list.add(cursorToRegistration(c, tripObj, true, stopObj, true, orderObj, true, context));
                } while(c.moveToNext());
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
        return list;
    }

	/**
	 * Changes only the sent column; the other columns keep their values.
	 */
	public static synchronized void markRegistrationAsSent(long rowId) {
		ContentValues vals = new ContentValues();
		vals.put("sent", true);		
		FlinkApplication.getDB().update("Registration", vals, ROW_ID_SELECTION, new String[]{String.valueOf(rowId)});
	}
	
	/**
	 * Changes only the draft column. After this the row matches
	 * REGISTRATION_NOT_DRAFT_NOT_SENT_SELECTION until it is marked as sent.
	 */
	public static synchronized void markRegistrationAsNotDraft(long rowId) {
		ContentValues vals = new ContentValues();
		vals.put("draft", false);		
		FlinkApplication.getDB().update("Registration", vals, ROW_ID_SELECTION, new String[]{String.valueOf(rowId)});
	}
	
	
	/**
	 * Both arguments are dereferenced, so they must be non-null. The returned object was read
	 * before the update, so its invalidated field is still false even though the row is now
	 * invalidated.
	 */
	public static RegistrationRequestTDO invalidateLatestRegistration(Stop stopObj, Order orderObj) {
		RegistrationRequestTDO registration = getLatestValidRegistration(stopObj, orderObj);
		if(registration != null) {
			String selection = "_id=?";
			ContentValues vals = new ContentValues();
			vals.put("invalidated", true);		
			FlinkApplication.getDB().update("Registration", vals, selection, new String[]{String.valueOf(registration.rowId)});			
		}
		
		return registration;
	}
	
	public static RegistrationRequestTDO getLatestValidRegistrationIncludeDraft(Stop stopObj, Order orderObj) {
		RegistrationRequestTDO registration = null;
		Cursor c = null;
		
		try {
			// CAST compares the row-id columns as integers, so a value stored as text, such as
			// "12", still matches the bound "12". Ordering by datetime DESC with a limit of 1
			// picks the newest row. In SQLite, NULL sorts last in DESC, so an undated draft is
			// chosen only when no dated row matches.
			String selection = "invalidated=0 AND " + 
					"CAST(Stops_row_id AS INTEGER)=? AND " + 
					"CAST(Orders_row_id AS INTEGER)=?";
			
			c = FlinkApplication.getDB().query("Registration", null, selection, new String[]{String.valueOf(stopObj.rowId), String.valueOf(orderObj.rowId)}, null, null, "datetime DESC", "1");
			if (c != null && c.moveToFirst()) {
				registration = cursorToRegistrationRequest(c);
			}
		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return registration;
	}
	
	/**
	 * Method returns the last valid registration for this stop and order combination, if any.
	 * 
	 * Draft registrations are not included
	 */
	public static RegistrationRequestTDO getLatestValidRegistration(Stop stopObj, Order orderObj) {
		RegistrationRequestTDO registration = null;
		Cursor c = null;
		
		try {
			
			// The same query as getLatestValidRegistrationIncludeDraft, plus draft=0.
			String selection = "invalidated=0 AND draft=0 AND " + 
							"CAST(Stops_row_id AS INTEGER)=? AND " + 
							"CAST(Orders_row_id AS INTEGER)=?";
			
			c = FlinkApplication.getDB().query("Registration", null, selection, new String[]{String.valueOf(stopObj.rowId), String.valueOf(orderObj.rowId)}, null, null, "datetime DESC", "1");
			if (c != null && c.moveToFirst()) {
				registration = cursorToRegistrationRequest(c);
			}

		} finally {
			DataBaseHelper.closeCursor(TAG, c);
		}
		
		return registration;
	}


	/**
	 * Maps the row the cursor is currently on; the caller is responsible for positioning and
	 * closing the cursor.
	 */
	public static RegistrationRequestTDO cursorToRegistrationRequest(Cursor c) {
		RegistrationRequestTDO registration = new RegistrationRequestTDO();
		registration.rowId = c.getLong(c.getColumnIndex("_id"));
		registration.draft = c.getInt(c.getColumnIndex("draft")) != 0;
		registration.sent = c.getInt(c.getColumnIndex("sent")) != 0;
		registration.invalidated = c.getInt(c.getColumnIndex("invalidated")) != 0;
		registration.offline = c.getInt(c.getColumnIndex("offline")) != 0;
		registration.send_offline_registrations = c.getInt(c.getColumnIndex("send_offline")) != 0;
		
		// Order match info:
		registration.previous_status = c.getInt(c.getColumnIndex("previous_status"));
		registration.previous_level_id = c.getString(c.getColumnIndex("previous_level_id"));
		registration.previous_order_lines = c.getString(c.getColumnIndex("previous_order_lines"));
		
		registration.octivityRowId = c.getLong(c.getColumnIndex("Octivities_row_id"));
		
		// The stop and order row ids are assigned only when the column is not NULL, so they stay
		// unset for a draft made without a stop or order.
		if(!c.isNull(c.getColumnIndex("Stops_row_id")))
			registration.stopRowId = c.getLong(c.getColumnIndex("Stops_row_id"));
		if(!c.isNull(c.getColumnIndex("Orders_row_id")))
			registration.orderRowId = c.getLong(c.getColumnIndex("Orders_row_id"));

		registration.activity_code = c.getString(c.getColumnIndex("activity_code"));
		registration.level_id = c.getString(c.getColumnIndex("level_id"));
		registration.status = c.getString(c.getColumnIndex("status"));
		registration.tripId = c.getString(c.getColumnIndex("trip_id"));
		registration.stopId = c.getString(c.getColumnIndex("stop_id"));
		registration.orderId = c.getString(c.getColumnIndex("order_id"));
		registration.customerNo = c.getLong(c.getColumnIndex("customer_no"));
		registration.userId = c.getString(c.getColumnIndex("user_id"));
		registration.groupId = c.getString(c.getColumnIndex("group_id"));
		registration.vehicleId = c.getString(c.getColumnIndex("vehicle_id"));
		registration.trip = c.getString(c.getColumnIndex("trip"));
		if(!c.isNull(c.getColumnIndex("date_id")))
			registration.dateId = new Date(c.getLong(c.getColumnIndex("date_id")));
		registration.vendorNo = c.getString(c.getColumnIndex("vendor_no"));
		registration.trailerId1 = c.getString(c.getColumnIndex("trailer_1"));
		registration.trailerId2 = c.getString(c.getColumnIndex("trailer_2"));
		
		if(!c.isNull(c.getColumnIndex("datetime")))
			registration.datetime = new Date(c.getLong(c.getColumnIndex("datetime")));
		else 
			registration.datetime = null;
		
		// NULL coordinates read back as 0.0.
		registration.geocode_x = c.getDouble(c.getColumnIndex("geocode_x"));
		registration.geocode_y = c.getDouble(c.getColumnIndex("geocode_y"));

		if(!c.isNull(c.getColumnIndex("additional_info"))) {
			String jsonString = c.getString(c.getColumnIndex("additional_info"));
			registration.additionalInfoList = ApiConstants.GSON.fromJson(jsonString, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
		}
		return registration;
	}

    /**
     * Method creates Registration object with necessary local trip, stop and order objects loaded from the DB.
     * Use this method if you do not have available information about trip, stop, order.
     */
    private static Registration cursorToRegistration(Cursor c, Context context) {
        return cursorToRegistration(c, null, false, null, false, null, false, context);
    }

	/**
	 * Maps the same columns as cursorToRegistrationRequest, then attaches the activity master data
	 * and the related objects. Each filled flag decides whether the passed object is used or a
	 * lookup is made by business id and customer number.
	 */
	private static Registration cursorToRegistration(Cursor c, Trip tripObj, boolean tripFilled,
                                                     Stop stopObj, boolean stopFilled,
                                                     Order orderObj, boolean orderFilled, Context context) {
		Registration registration = new Registration();
		registration.rowId = c.getLong(c.getColumnIndex("_id"));
		registration.draft = c.getInt(c.getColumnIndex("draft")) != 0;
		registration.sent = c.getInt(c.getColumnIndex("sent")) != 0;
		registration.invalidated = c.getInt(c.getColumnIndex("invalidated")) != 0;
		registration.offline = c.getInt(c.getColumnIndex("offline")) != 0;
		registration.send_offline_registrations = c.getInt(c.getColumnIndex("send_offline")) != 0;
		
		// Order match info:
		registration.previous_status = c.getInt(c.getColumnIndex("previous_status"));
		registration.previous_level_id = c.getString(c.getColumnIndex("previous_level_id"));
		registration.previous_order_lines = c.getString(c.getColumnIndex("previous_order_lines"));
		
		registration.octivityRowId = c.getLong(c.getColumnIndex("Octivities_row_id"));
		
		if(!c.isNull(c.getColumnIndex("Stops_row_id")))
			registration.stopRowId = c.getLong(c.getColumnIndex("Stops_row_id"));
		if(!c.isNull(c.getColumnIndex("Orders_row_id")))
			registration.orderRowId = c.getLong(c.getColumnIndex("Orders_row_id"));

		registration.activity_code = c.getString(c.getColumnIndex("activity_code"));
		registration.level_id = c.getString(c.getColumnIndex("level_id"));
		registration.status = c.getString(c.getColumnIndex("status"));
		registration.tripId = c.getString(c.getColumnIndex("trip_id"));
		registration.stopId = c.getString(c.getColumnIndex("stop_id"));
		registration.orderId = c.getString(c.getColumnIndex("order_id"));
		registration.customerNo = c.getLong(c.getColumnIndex("customer_no"));
		registration.userId = c.getString(c.getColumnIndex("user_id"));
		registration.groupId = c.getString(c.getColumnIndex("group_id"));
		registration.vehicleId = c.getString(c.getColumnIndex("vehicle_id"));
		registration.trip = c.getString(c.getColumnIndex("trip"));
		if(!c.isNull(c.getColumnIndex("date_id")))
			registration.dateId = new Date(c.getLong(c.getColumnIndex("date_id")));
		registration.vendorNo = c.getString(c.getColumnIndex("vendor_no"));
		registration.trailerId1 = c.getString(c.getColumnIndex("trailer_1"));
		registration.trailerId2 = c.getString(c.getColumnIndex("trailer_2"));
		
		if(!c.isNull(c.getColumnIndex("datetime")))
			registration.datetime = new Date(c.getLong(c.getColumnIndex("datetime")));
		else 
			registration.datetime = null;
		
		registration.geocode_x = c.getDouble(c.getColumnIndex("geocode_x"));
		registration.geocode_y = c.getDouble(c.getColumnIndex("geocode_y"));

		if(!c.isNull(c.getColumnIndex("additional_info"))) {
			String jsonString = c.getString(c.getColumnIndex("additional_info"));
			registration.additionalInfoList = ApiConstants.GSON.fromJson(jsonString, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
		}

		// Activities for id
		registration.activityMasterData = OctivitiesDAO.getOctivityByRowId(context, registration.octivityRowId);
		
		// Trip
		if(registration.tripId != null) {
            // When tripFilled is true, the passed trip is stored as it is, even if it is null, and
            // no lookup is made.
            if (tripFilled) {
                registration.tripObj = tripObj;
            } else {
                registration.tripObj = TripDAO.getTrip(
                        registration.tripId, registration.customerNo, true, context);
            }
        }

		// Stop
		if(registration.stopId != null) {
            // The same rule as for the trip, applied to the stop.
            if (stopFilled) {
                registration.stop = stopObj;
            } else {
                registration.stop = StopDAO.getStop(
                        registration.stopId, registration.customerNo, true, context);
            }
        }
		
		// Order
		if(registration.orderId != null) {
            // The order lookup takes no Context, unlike the trip and stop lookups.
            if (orderFilled) {
                registration.order = orderObj;
            } else {
                registration.order = OrderDAO.getOrder(registration.orderId, registration.customerNo);
            }
        }
		
		return registration;
	}
	
}
