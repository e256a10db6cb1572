/*
 * Selects the stops that auto arrival should watch, from trips and stops read through the DAOs. A
 * bit mask chooses which stop statuses count, and an extra stop type decides whether a stop fits
 * arrival, departure or all detection. Trips that are not active are skipped when trip activation
 * is switched on. Stops without a valid location are also dropped. The lists built here are shared
 * by the job generators and by the pruning of handled stop ids and enter/leave states.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced;

import android.content.Context;

import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalStopTypeDeterminer;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalUtil;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;
import java.util.List;

public class NonSequencedAutoArrivalUtil {

    /**
     * Bit flags that are ORed together into the stopFilter mask. For example, 1 | 2 = 3 selects
     * not-started and started stops, and 1 | 2 | 4 = 7 adds closed stops.
     */
    private static final int IS_NOT_STARTED = 1;
    private static final int IS_STARTED = 2;
    private static final int IS_CLOSED = 4;

    public static List<StopInfo> getArrivalStops(Context context) {
        return getStops(context, IS_NOT_STARTED, AutoArrivalStopTypeDeterminer.StopType.Arrival);
    }

    public static List<StopInfo> getDepartureStops(Context context) {
        return getStops(context, IS_STARTED, AutoArrivalStopTypeDeterminer.StopType.Departure);
    }

    public static List<StopInfo> getOpenStops(Context context) {
        return getStops(context, IS_NOT_STARTED | IS_STARTED, AutoArrivalStopTypeDeterminer.StopType.All);
    }

    public static List<StopInfo> getOpenAndClosedStops(Context context) {
        return getStops(context, IS_NOT_STARTED | IS_STARTED | IS_CLOSED, AutoArrivalStopTypeDeterminer.StopType.All);
    }

    public static List<StopInfo> getStops(Context context, int stopFilter, AutoArrivalStopTypeDeterminer.StopType stopType) {
        List<StopInfo> stopInfos = new ArrayList<>();
        // The closed bit also widens both DAO queries, so closed trips and stops are only loaded
        // when the mask asks for them.
        boolean includeClosed = (stopFilter & IS_CLOSED) != 0;
        List<Trip> trips = TripDAO.getTrips(context, true, includeClosed);
        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
        for (Trip t : trips) {
            // When trip activation is in use, only the active trip's stops are considered.
            if (activateTripUtils.getUseTripActivation(context) && !activateTripUtils.isTripActive(t)) {
                continue;
            }
            List<Stop> stops = StopDAO.getStops(t.rowId, context, true, includeClosed);
            for (Stop s : stops) {
                // A stop is kept if its status matches any bit set in the mask. For getOpenStops
                // the mask is 3, so a closed stop fails all three tests and is left out.
                if ((s.isNotStarted() && (stopFilter & IS_NOT_STARTED) != 0)
                        || (s.isStarted() && (stopFilter & IS_STARTED) != 0)
                        || (s.isClosed() && (includeClosed))) {
                    StopInfo stopInfo = new StopInfo(s, AutoArrivalUtil.getStopRadius(s));
                    // A stop that passes the status test is still dropped if its location is
                    // invalid or it does not match the requested stop type.
                    if (stopInfo.isValidLocation() && AutoArrivalStopTypeDeterminer.isOfType(context, s, stopType)) {
                        stopInfos.add(stopInfo);
                    }
                }
            }
        }
        return stopInfos;
    }

    /**
     * Linear search by stop id that returns the first match, or null when the id is not in the
     * list.
     */
    public static StopInfo findStopInfo(List<StopInfo> stopInfos, String stopId) {
        for (StopInfo stopInfo : stopInfos) {
            if (stopInfo.getStopId().equals(stopId)) {
                return stopInfo;
            }
        }
        return null;
    }

}
