/*
 * Keeps the read flag of order-list rows, stops and trips in step between the SQLite tables and
 * the objects cached in GlobalElements, and hands batch read and colour recalculations to StopDAO
 * and TripDAO. Each setter writes the table row first and then patches the cached object, but only
 * if one is found. Setting a flag to true goes through the matching ColorFlag method, which also
 * writes color_status 3; setting it to false touches only the read column. findNewLevelId looks up
 * the target level for a level id and activity code in OctivityLevels.
 */
package com.evvidor.flink.database.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.utils.GlobalElements;

/**
 * Utils for manage read flag for stops, trips and order forms.
 */
public class ReadFlagUtils {

    /**
     * Updates every OrderList row linking this stop to this order form, writing both read and
     * color_status 3, then mirrors both values on the cached OrderListWithOrder; if nothing is
     * cached, only the table changes.
     */
    public static void setOrderFormReadFlagColorFlag(long stopId, long orderFormId, boolean val) {
        // The row ids are cast so the match is numeric whether the ids are stored as text or as
        // integers; the two whereArgs fill the placeholders in order.
        String whereClause = "CAST(Stops_row_id AS INTEGER) = ? AND CAST(Orders_row_id AS INTEGER) = ?";
        String[] whereArgs = {String.valueOf(stopId), String.valueOf(orderFormId)};
        ContentValues values = new ContentValues();
        values.put("read", val);
        values.put("color_status", 3);
        FlinkApplication.getDB().update("OrderList", values, whereClause, whereArgs);
        OrderListWithOrder olwoBefore = GlobalElements.getInstance().getArrayOrderListWithOrder(stopId, orderFormId);
        if (olwoBefore != null) {
            olwoBefore.read = val;
            olwoBefore.colorstatus = 3;
        }
    }
    /**
     * True delegates to the ColorFlag variant, so marking read also sets color_status to 3; false
     * clears only read and leaves color_status as it was.
     */
    public static void setOrderFormReadFlag(long stopId, long orderFormId, boolean val) {
        if (val)
            setOrderFormReadFlagColorFlag(stopId, orderFormId, val);
        else {
            String whereClause = "CAST(Stops_row_id AS INTEGER) = ? AND CAST(Orders_row_id AS INTEGER) = ?";
            String[] whereArgs = {String.valueOf(stopId), String.valueOf(orderFormId)};
            ContentValues values = new ContentValues();
            values.put("read", val);
            FlinkApplication.getDB().update("OrderList", values, whereClause, whereArgs);
            OrderListWithOrder olwoBefore = GlobalElements.getInstance().getArrayOrderListWithOrder(stopId, orderFormId);
            if (olwoBefore != null) {
                olwoBefore.read = val;
            }
        }
    }
    /**
     * Same pattern as the order-form version, keyed by the Stops _id; the cached Stop is found
     * through GlobalElements and updated only if present.
     */
    public static void setStopReadFlagColorFlag(long stopId, boolean val) {
        String whereClauseStop = "_id = ?";
        String[] whereArgsStop = {String.valueOf(stopId)};
        ContentValues valuesStop = new ContentValues();
        valuesStop.put("read", val);
        valuesStop.put("color_status", 3);
        FlinkApplication.getDB().update("Stops", valuesStop, whereClauseStop, whereArgsStop);
        Stop stopBefore = GlobalElements.getInstance().getStopFromArrayStopList(stopId);
        if (stopBefore != null){
            stopBefore.read = val;
            stopBefore.colorstatus = 3;
        }
    }
    /**
     * For example, setStopReadFlag(7, false) updates read on Stops row 7 and on the cached stop 7,
     * but leaves color_status untouched; setStopReadFlag(7, true) also writes color_status 3.
     */
    public static void setStopReadFlag(long stopId, boolean val) {
        if (val)
            setStopReadFlagColorFlag(stopId, val);
        else {
            String whereClauseStop = "_id = ?";
            String[] whereArgsStop = {String.valueOf(stopId)};
            ContentValues valuesStop = new ContentValues();
            valuesStop.put("read", val);
            FlinkApplication.getDB().update("Stops", valuesStop, whereClauseStop, whereArgsStop);
            Stop stopBefore = GlobalElements.getInstance().getStopFromArrayStopList(stopId);
            if (stopBefore != null) {
                stopBefore.read = val;
            }
        }
    }
    /**
     * Trip counterpart: writes read and color_status 3 to the Trips row, then to the cached Trip
     * from getTripFromList when there is one.
     */
    public static void setTripReadFlagColorFlag(long tripId, boolean val) {
        String whereClauseTrip = "_id = ?";
        String[] whereArgsTrip = {String.valueOf(tripId)};
        ContentValues valuesTrip = new ContentValues();
        valuesTrip.put("read", val);
        valuesTrip.put("color_status", 3);
        FlinkApplication.getDB().update("Trips", valuesTrip, whereClauseTrip, whereArgsTrip);
        Trip tripBefore = GlobalElements.getInstance().getTripFromList(tripId);
        if (tripBefore != null) {
            tripBefore.read = val;
            tripBefore.colorstatus = 3;
        }
    }
    /**
     * As with stops, only the true case changes color_status; the false case updates read alone in
     * the table and in the cached Trip.
     */
    public static void setTripReadFlag(long tripId, boolean val) {
        if (val)
            setTripReadFlagColorFlag(tripId, val);
        else {
            String whereClauseTrip = "_id = ?";
            String[] whereArgsTrip = {String.valueOf(tripId)};
            ContentValues valuesTrip = new ContentValues();
            valuesTrip.put("read", val);
            FlinkApplication.getDB().update("Trips", valuesTrip, whereClauseTrip, whereArgsTrip);
            Trip tripBefore = GlobalElements.getInstance().getTripFromList(tripId);
            if (tripBefore != null) {
                tripBefore.read = val;
            }
        }
    }

    /**
     * Runs the stop pass before the trip pass, both through the prepared statements of the given
     * holder, which the caller owns and must keep open for the call.
     */
    public static void checkAllReadFlags(UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        StopDAO.updateReadStatus(statementsHolder.stopDAOStatements);
        TripDAO.updateReadStatus(statementsHolder.tripDAOStatements);
    }
    /**
     * Same two passes in the same order, with ignoredTripId handed on to both DAOs.
     */
    public static void checkAllReadFlags(long ignoredTripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        StopDAO.updateReadStatus(ignoredTripId, statementsHolder.stopDAOStatements);
        TripDAO.updateReadStatus(ignoredTripId, statementsHolder.tripDAOStatements);
    }

    /**
     * Exits early only when parameters are known and use_colors is false; a null ParametersDTO
     * still runs both colour passes, with null handed to the DAOs.
     */
    public static void checkAllColorFlags(long ignoredTripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder, int[] arrayTripsIDs, int[] arrayStopsIDs, ParametersDTO parametersDTOBefore) {
        if (parametersDTOBefore != null) {
            if (!parametersDTOBefore.use_colors)
                return;
        }
        StopDAO.updateColorStatus(ignoredTripId, statementsHolder.stopDAOStatements, arrayStopsIDs, parametersDTOBefore);
        TripDAO.updateColorStatus(ignoredTripId, statementsHolder.tripDAOStatements, arrayTripsIDs, parametersDTOBefore);
    }
    /**
     * Recomputes trip colours only, then calls clearAllTrips on GlobalElements; the same
     * use_colors gate applies, and on an early return nothing is cleared.
     */
    public static void checkAllColorFlags_Trip(long ignoredTripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder, int[] arrayTripsIDs, int[] arrayStopsIDs, ParametersDTO parametersDTOBefore) {
        if (parametersDTOBefore != null) {
            if (!parametersDTOBefore.use_colors)
                return;
        }
        TripDAO.updateColorStatus(ignoredTripId, statementsHolder.tripDAOStatements, arrayTripsIDs, parametersDTOBefore);
        GlobalElements.getInstance().clearAllTrips();
    }
    /**
     * Recomputes colours for stops only, passing stop_id on to StopDAO; the same use_colors gate
     * as above applies.
     */
    public static void checkAllColorFlags_Stop(long ignoredTripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder, int[] arrayTripsIDs, int[] arrayStopsIDs, long stop_id, ParametersDTO parametersDTOBefore) {
        if (parametersDTOBefore != null) {
            if (!parametersDTOBefore.use_colors)
                return;
        }
        StopDAO.updateColorStatus(ignoredTripId, statementsHolder.stopDAOStatements, arrayStopsIDs, stop_id, parametersDTOBefore);
    }

    /**
     * Returns level_to_id of the first OctivityLevels row whose level_from_id and activity_code
     * match, or null when either argument is null or no row matches; with several matches only the
     * first one the query returns is used.
     */
    public static String findNewLevelId(String fromId, String octivityCode){
        if (fromId == null || octivityCode == null)
            return null;
        Cursor cursor = FlinkApplication.getDB().query("OctivityLevels", null, "level_from_id=? AND activity_code=?", new String[]{fromId, octivityCode}, null, null, null);
        try {
            if (cursor.moveToFirst()){
                return cursor.getString(cursor.getColumnIndex("level_to_id"));
            }
        } finally {
            // Closing in finally releases the cursor both after the return inside try and when the
            // query or read throws.
            cursor.close();
        }
        return null;
    }
}
