/*
 * Helpers around trips and stops: a trip list cached in the GlobalElements singleton and loaded
 * from TripDAO when empty, linear lookups by row id, filtering of started trips, a database count
 * of status-2 stops per trip, and thin hand-offs to RumregistreringUtils and StopSequenceUtils.
 * closedStopOnStartedTrip combines the started filter with the per-trip query.
 */
package com.evvidor.flink.utils;

import android.content.Context;
import android.database.Cursor;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceDTOInterface;

import java.util.ArrayList;
import java.util.List;

public class TripUtils {
    private static String TAG = "TripUtils";

    public static List<Trip> loadGlobalElementsTrips(Context context) {
        List<Trip> arrayTrip = GlobalElements.getInstance().getArrayTripList();

        // An empty cache triggers a reload, so if the DAO also returns no trips, the database is
        // queried again on every call.
        if (arrayTrip.size() <= 0) {
            arrayTrip = TripDAO.getTrips(context, true);
            GlobalElements.getInstance().setArrayTripList(arrayTrip);
        }
        return arrayTrip;
    }

    /**
     * Linear scan that returns the first trip whose rowId matches, or null; getStop below works
     * the same way on stops.
     */
    public static Trip getTrip(List<Trip> arrayTrip, long rowId) {
        for (Trip trip : arrayTrip) {
            if (trip.rowId == rowId) {
                return trip;
            }
        }
        return null;
    }

    /**
     * Return list of started trip.
     *
     * @param arrayTrip
     * @return
     */
    public static List<Trip> getStartedTrips(List<Trip> arrayTrip) {
        // Builds a new list in input order and leaves the given list unchanged.
        ArrayList<Trip> retVal = new ArrayList<>();
        for (Trip trip : arrayTrip) {
            boolean started = trip.isStarted();
            if (started) {
                retVal.add(trip);
            }
        }
        return retVal;
    }

    public static void clearingCompartment(Context context) {
        RumregistreringUtils.getInstance(context)
                .clearing_Compartment_and_CompartmentShipment(context, false);
    }

    public static boolean closedStopOnTrip(Trip trip) {
        Cursor cursor = null;
        // Counts this trip's stops whose stop_status is 2; the row id is a long, so it is
        // concatenated straight into the SQL.
        String sql = "SELECT count(*) AS closed_stops"
                + " FROM Stops"
                + " WHERE Trips_row_id = "
                + Long.toString(trip.rowId)
                + " AND stop_status = " + Integer.toString(2);
        try {
            cursor = FlinkApplication.getDB().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int closedStopsCount = cursor.getInt(cursor.getColumnIndex("closed_stops"));
                if (closedStopsCount > 0) {
                    return true;
                }
            }
        } finally {
            // Runs on every exit, including the early return of true, so the cursor is always
            // closed.
            DataBaseHelper.closeCursor(TAG, cursor);
        }
        return false;
    }

    /**
     * From a list of trips -> return true if any started trip contains a closed stop
     *
     * @param arrayTrip
     * @return
     */
    public static boolean closedStopOnStartedTrip(List<Trip> arrayTrip) {
        // Stops at the first started trip that has such a stop; each started trip it checks costs
        // one database query.
        for (Trip trip : arrayTrip) {
            if (trip.isStarted()) {
                if (closedStopOnTrip(trip)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Stop getStop(List<Stop> arrayStop, long rowId) {
        for (Stop stop : arrayStop) {
            if (stop.rowId == rowId) {
                return stop;
            }
        }
        return null;
    }

    public static boolean stopSequenceUpdateSequence(Context context, ArrayList<StopSequenceDTOInterface> stopSequenceList) {
        // A new StopSequenceUtils is built on each call, and its updateSequence result is passed
        // back.
        StopSequenceUtils stopSequenceUtils = new StopSequenceUtils(context);
        return stopSequenceUtils.updateSequence(stopSequenceList);
    }
}
