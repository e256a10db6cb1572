/*
 * Recomputes the status of stops and trips from the order_status values of their OrderList rows,
 * writes the result through StopDAO or TripDAO, and copies it onto the Stop or Trip objects cached
 * in GlobalElements. The public entry points either create and close their own prepared-statement
 * holders or take a holder from the caller; checkAllStatusFlag first has OrderDAO apply received
 * order statuses, then recalculates. The per-row checks log and swallow exceptions, so a failure
 * on one stop or trip does not stop the others. Two helpers convert between status names and the
 * integers 0 to 4.
 */
package com.evvidor.flink.database.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.utils.GlobalElements;

import java.util.ArrayList;
import java.util.List;

/**
 * Utils for manage status flag for stops and trips.
 */
public class StatusFlagUtils {

    private static final String TAG = "StatusFlagUtils";

    /**
     * Recalculates one stop and one trip using statement holders it creates itself; the nested try
     * blocks close the stop holder before the trip holder, and the trip holder is still closed if
     * creating the stop holder throws.
     */
    public static void recalcAllStatusFlag(long tripId, long stopId){
        SQLiteDatabase database = FlinkApplication.getDB();
        TripDAO.InsertUpdateStatementsHolder tripStatementsHolder = TripDAO.CreateInsertUpdateStatementsHolder(database);
        try{
            StopDAO.InsertUpdateStatementsHolder stopStatementsHolder = StopDAO.CreateInsertUpdateStatementsHolder(database);
            try{
                recalcAllStatusFlag(tripId, stopId, tripStatementsHolder, stopStatementsHolder);
            }finally {
                stopStatementsHolder.close();
            }
        }finally {
            tripStatementsHolder.close();
        }
    }

    private static void recalcAllStatusFlag(UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        recalcAllStatusFlag(statementsHolder.tripDAOStatements, statementsHolder.stopDAOStatements);
    }

    private static void recalcAllStatusFlag(long tripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        recalcAllStatusFlag(tripId, statementsHolder.tripDAOStatements, statementsHolder.stopDAOStatements);
    }

    /**
     * Full pass: every row in Stops, then every row in Trips.
     */
    private static void recalcAllStatusFlag(TripDAO.InsertUpdateStatementsHolder tripDAOStatements, StopDAO.InsertUpdateStatementsHolder stopDAOStatements) {
        checkStopsStatusFlag(stopDAOStatements);
        checkTripsStatusFlag(tripDAOStatements);
    }

    /**
     * Pass limited to one trip: the stops whose Trips_row_id matches, then the trip itself.
     */
    private static void recalcAllStatusFlag(long tripId, TripDAO.InsertUpdateStatementsHolder tripDAOStatements, StopDAO.InsertUpdateStatementsHolder stopDAOStatements) {
        checkStopsStatusFlag(tripId, stopDAOStatements);
        checkTripStatus(tripId, tripDAOStatements);
    }

    /**
     * Narrowest pass, used by the public method above: one stop, then one trip.
     */
    private static void recalcAllStatusFlag(long tripId, long stopId, TripDAO.InsertUpdateStatementsHolder tripDAOStatements, StopDAO.InsertUpdateStatementsHolder stopDAOStatements) {
        checkStopStatus(stopId, stopDAOStatements);
        checkTripStatus(tripId, tripDAOStatements);
    }

    /**
     * Order matters: the recalculation below reads OrderList.order_status, so it runs only after
     * OrderDAO has applied the received statuses.
     */
    public static void checkAllStatusFlag(UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        OrderDAO.applyReceivedOrderStatusAndLevelId(statementsHolder);

        // Recalculate status of all stops and all trips
        recalcAllStatusFlag(statementsHolder);
    }
    /**
     * Same order as above, restricted to one trip and its stops.
     */
    public static void checkAllStatusFlag(long tripId, UpdateMasterDataUtils.TripDataUpdateStatementsHolder statementsHolder) {
        OrderDAO.applyReceivedOrderStatusAndLevelIdForTrip(tripId, statementsHolder);

        // Recalculate status of the trip's stops and of the trip itself
        recalcAllStatusFlag(tripId, statementsHolder);
    }

    /**
     * Visits every Stops row; checkStopStatus catches its own exceptions, so the catch here only
     * sees failures of the query or cursor, and one failing stop does not end the loop.
     */
    private static void checkStopsStatusFlag(StopDAO.InsertUpdateStatementsHolder statementsHolder) {
        Cursor c = null;
        try {
            c = DatabaseUtils.query("Stops", new String[]{"_id"}, null, null, null);
            long stopId;
            if (c != null && c.moveToFirst()) {
                do {
                    stopId = c.getLong(c.getColumnIndex("_id"));
                    checkStopStatus(stopId, statementsHolder);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }
    private static void checkStopsStatusFlag(long tripId, StopDAO.InsertUpdateStatementsHolder statementsHolder) {
        Cursor c = null;
        try {
            // The cast gives a numeric match against the bound text argument however Trips_row_id
            // is stored.
            c = DatabaseUtils.query("Stops", new String[]{"_id"}, "CAST(Trips_row_id AS INTEGER) =?", new String[]{String.valueOf(tripId)}, null);
            long stopId;
            if (c != null && c.moveToFirst()) {
                do {
                    stopId = c.getLong(c.getColumnIndex("_id"));
                    checkStopStatus(stopId, statementsHolder);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Visits every Trips row; checkTripStatus catches its own exceptions, so one failing trip does
     * not end the loop.
     */
    private static void checkTripsStatusFlag(TripDAO.InsertUpdateStatementsHolder statementsHolder) {
        Cursor c = null;
        try {
            c = DatabaseUtils.query("Trips", new String[]{"_id"}, null, null, null);
            long tripId;
            if (c != null && c.moveToFirst()){
                do {
                    tripId = c.getLong(c.getColumnIndex("_id"));
                    checkTripStatus(tripId, statementsHolder);
                }while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Reads the order statuses of the stop's OrderList rows, folds them into one status, stores it
     * through StopDAO and sets it on the cached Stop if present. A stop with no orders yields an
     * empty list and therefore status 2.
     */
    private static void checkStopStatus(long stopId, StopDAO.InsertUpdateStatementsHolder statementsHolder) {
        String[] whereArgs = {String.valueOf(stopId)};
        Cursor c = null;
        try {
            c = DatabaseUtils.query("Stops JOIN OrderList ON Stops._id=OrderList.Stops_row_id",
                    new String[] { "OrderList.order_status", "OrderList.color_status"},
                    "Stops._id=?",
                    whereArgs,
                    "OrderList.order_status",
                    null, null);
            int newStatus = getStatusFromOrderStatuses(readOrderStatusesFromCursor(c));
            StopDAO.setStatus(stopId, newStatus, statementsHolder);

            Stop tmpStop = GlobalElements.getInstance().getStopFromArrayStopList(stopId);
            if (tmpStop != null)
                tmpStop.status = newStatus;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }
    /**
     * Joins Trips to Stops to OrderList so the trip status comes straight from the order statuses
     * of all its stops, not from the stored stop statuses; a trip with no orders gets status 2.
     */
    private static void checkTripStatus(long tripId, TripDAO.InsertUpdateStatementsHolder statementsHolder) {
        String[] whereArgs = {String.valueOf(tripId)};
        Cursor c = null;
        try {
            c = DatabaseUtils.query("Trips"
                            + " JOIN Stops"
                            + " ON Trips._id=Stops.Trips_row_id"
                            + " JOIN OrderList"
                            + " ON Stops._id=OrderList.Stops_row_id",
                    new String[] { "OrderList.order_status", "OrderList.color_status"},
                    "Trips._id=?",
                    whereArgs,
                    "OrderList.order_status",
                    null, null);
            int newStatus = getStatusFromOrderStatuses(readOrderStatusesFromCursor(c));
            TripDAO.setStatus(tripId, newStatus, statementsHolder);

            Trip tmpTrip = GlobalElements.getInstance().getTripFromList(tripId);
            if (tmpTrip != null)
                tmpTrip.status = newStatus;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            DataBaseHelper.closeCursor(TAG, c);
        }
    }

    /**
     * Folds order statuses into one status: any started order gives 1; otherwise closed or
     * rejected orders give 2, or 1 if some order has not started; with neither, not-started orders
     * give 0, else deleted orders give 3, else 2. Examples: {0,2} gives 1, {2,3} gives 2, {0,3}
     * gives 0, {3} gives 3, and null gives 0.
     */
    private static int getStatusFromOrderStatuses(List<Integer> orderStatuses) {
        if (orderStatuses == null)
            return 0;

        boolean isRejected = false;
        boolean isNotStarted = false;
        boolean isStarted = false;
        boolean isClosed = false;
        // Values 2 and 4 set the same flag, so closed and rejected orders count alike; value 3
        // sets isRejected, and any other value is logged and skipped.
        for (int status : orderStatuses) {
            switch (status) {
                case 0: // not started
                    isNotStarted = true;
                    break;
                case 1: // started
                    isStarted = true;
                    break;
                case 2: // closed
                case 4: // rejected
                    isClosed = true;
                    break;
                case 3: // deleted
                    isRejected = true;
                    break;
                default:
                    Log.d(TAG, "getStatusFromOrderStatuses - Encountered unhandled order status value (" + status + "). Ignoring.");
            }
        }

        if (isStarted) {
            // If isStarted -> started
            return 1;
        } else if (isClosed){
            // If isNotStarted -> started
            // Else closed
            if (isNotStarted) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // If isNotStarted -> not started
            // If isRejected (deleted) -> deleted
            // Else -> closed
            if (isNotStarted) {
                return 0;
            } else if (isRejected) {
                return 3;
            }
        }

        // Reached with no started or closed orders and neither 0 nor 3, that is an empty list or
        // only unhandled values.
        return 2;
    }

    /**
     * Maps the status names to 0 to 4; null or any other text gives 0, the same as not_started.
     */
    public static int strStatusToIntStatus(String strStatus){
        if ("not_started".equals(strStatus))
            return 0;
        else if ("started".equals(strStatus))
            return 1;
        else if ("closed".equals(strStatus))
            return 2;
        else if ("deleted".equals(strStatus))
            return 3;
        else if ("rejected".equals(strStatus))
            return 4;
        else
            return 0;
    }

    /**
     * Collects order_status of every row in cursor order; returns null only when the cursor is
     * null, and an empty list when it has no rows.
     */
    private static List<Integer> readOrderStatusesFromCursor(Cursor c) {
        List<Integer> statusList = c == null ? null : new ArrayList<>(c.getCount());
        if (c != null && c.moveToFirst()) {
            int orderStatusIndex = c.getColumnIndex("order_status");
            int colorStatusIndex = c.getColumnIndex("color_status");
            do {
                int orderStatus = c.getInt(orderStatusIndex);
                c.getInt(colorStatusIndex);
                statusList.add(orderStatus);
            } while (c.moveToNext());
        }

        return statusList;
    }

    /**
     * Inverse of strStatusToIntStatus for 0 to 4, so names round-trip; any other value gives null
     * rather than a default name.
     */
    public static String intStatusToStrStatus(int intStatus){
        switch (intStatus){
            case 0:
                return "not_started";
            case 1:
                return "started";
            case 2:
                return "closed";
            case 3:
                return "deleted";
            case 4:
                return "rejected";
            default:
                return null;
        }
    }
}
