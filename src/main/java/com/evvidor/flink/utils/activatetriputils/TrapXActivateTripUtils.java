/*
 * TrapX activation rules, which keep the flag under "Active". Activation and bulk deactivation are
 * refused when TripUtils reports a closed stop on a started trip in the list. Single deactivation
 * is refused when the trip itself has a closed stop. Successful deactivations also clear the
 * compartment through TripUtils.clearingCompartment. Because the base canActivateTrip returns true
 * early on TrapX systems, the planned-time sequence rule does not apply here; only the closed-stop
 * check follows the base checks.
 */
package com.evvidor.flink.utils.activatetriputils;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.utils.TripUtils;

import java.util.List;

public class TrapXActivateTripUtils extends ActivateTripUtilsBase {
    @Override
    public String getTripActiveFieldname() {
        return "Active";
    }

    @Override
    public boolean canActivateTrip(Context context, List<Trip> tripsList, Trip trip) {
        boolean canActivateTrip_base = super.canActivateTrip(context, tripsList, trip);
        if (!canActivateTrip_base)
            return false;

        boolean closedStopOnStartedTrip = TripUtils.closedStopOnStartedTrip(tripsList);
        if (closedStopOnStartedTrip)
            return false;

        return true;
    }

    @Override
    public boolean canDeactivateTrip(Context context, Trip trip) {
        boolean canDeactivateTrip_base = super.canDeactivateTrip(context, trip);
        if (!canDeactivateTrip_base)
            return false;

        boolean closedStopOnTrip = TripUtils.closedStopOnTrip(trip);
        if (closedStopOnTrip)
            return false;

        return true;
    }

    @Override
    public boolean canDeactivateAllTrips(Context context, List<Trip> tripsList) {
        boolean canDeactivateAllTrips_base = super.canDeactivateAllTrips(context, tripsList);
        if (!canDeactivateAllTrips_base)
            return false;

        boolean closedStopOnStartedTrip = TripUtils.closedStopOnStartedTrip(tripsList);
        if (closedStopOnStartedTrip)
            return false;

        return true;
    }

    @Override
    public void deactivateTrip(Context context, Trip trip) {
        // The check also runs inside super.deactivateTrip. Gating here makes clearingCompartment
        // run only when the flag was actually allowed to change.
        if (canDeactivateTrip(context, trip)) {
            super.deactivateTrip(context, trip);

            TripUtils.clearingCompartment(context);
        }
    }

    @Override
    public void deactivateAllTrips(Context context, List<Trip> tripsList) {
        if (canDeactivateAllTrips(context, tripsList)) {
            // The super call clears the flag on every active trip in the list; the compartment is
            // cleared only after that and only when allowed.
            super.deactivateAllTrips(context, tripsList);

            TripUtils.clearingCompartment(context);
        }
    }
}
