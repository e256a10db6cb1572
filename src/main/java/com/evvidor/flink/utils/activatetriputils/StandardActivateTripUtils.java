/*
 * Standard activation rules, which keep the flag under "TripActive" and add started-trip checks to
 * the base checks. Each override calls super first, so the base setting and state checks still
 * apply. Once the base allows it, activation is refused while any trip in the list is started,
 * trip loading is in use and the trip has not finished loading. A started trip cannot be
 * deactivated, and deactivating all trips is refused while any trip in the list is started.
 */
package com.evvidor.flink.utils.activatetriputils;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.List;

public class StandardActivateTripUtils extends ActivateTripUtilsBase {
    @Override
    public String getTripActiveFieldname() {
        return "TripActive";
    }

    @Override
    public boolean canActivateTrip(Context context, List<Trip> tripsList, Trip trip) {
        boolean canActivateTrip_base = super.canActivateTrip(context, tripsList, trip);
        if (!canActivateTrip_base)
            return false;

        // What counts as started is decided by TripUtils.getStartedTrips; only whether the result
        // is empty matters here.
        List<Trip> startedTrips = TripUtils.getStartedTrips(tripsList);
        boolean isTripStarted = !startedTrips.isEmpty();
        if (isTripStarted) {
            LoadTripUtilsBase loadTripUtils = LoadTripUtilsFactory.getLoadTripUtils(context);
            if (loadTripUtils.getUseTripLoading(context) && !loadTripUtils.isTripFinishLoaded(trip))
                return false;
        }

        return true;
    }

    @Override
    public boolean canDeactivateTrip(Context context, Trip trip) {
        boolean canDeactivateTrip_base = super.canDeactivateTrip(context, trip);
        if (!canDeactivateTrip_base)
            return false;

        // A trip that has started keeps its active flag.
        if (trip.isStarted())
            return false;

        return true;
    }

    @Override
    public boolean canDeactivateAllTrips(Context context, List<Trip> tripsList) {
        boolean canDeactivateAllTrips_base = super.canDeactivateAllTrips(context, tripsList);
        if (!canDeactivateAllTrips_base)
            return false;

        // A single started trip blocks the whole batch, so no trip is deactivated, not even
        // unstarted ones.
        List<Trip> startedTrips = TripUtils.getStartedTrips(tripsList);
        if (!startedTrips.isEmpty())
            return false;

        return true;
    }
}
