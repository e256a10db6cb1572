/*
 * Deactivation handler for TrapX systems that adds one condition to the base enable checks and
 * rebuilds the global trip list after deactivation.
 */
package com.evvidor.flink.fragment.registrations.deactivatetrip.handler;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsErrors;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsResult;

import java.util.List;

public class TrapXDeactivateTripHandler extends BaseDeactivateTripHandler {

    private static String TAG = "TrapXDeactivateTripHndl";

    public TrapXDeactivateTripHandler(Context context, Long trip_id ){
        super(context, trip_id);
    }

    public boolean actionEnabled() {

        if (! super.actionEnabled())
            return false;

        // The action stays off if this check reports any error or says the new trip is not empty.
        TrapXUtilsResult result = TrapXUtils.newTripIsEmpty(getContext());
        if (result.errorCode != TrapXUtilsErrors.ErrorCode.ok)
            return false;

        if (! result.booleanResult)
            return false;

        return true;
    }

    public void afterDeactivation(){
        // Runs inside the base execute's transaction, after the trip is deactivated, and replaces
        // the global list with trips reloaded from TripDAO.
        List<Trip> trips = TripDAO.getTrips(getContext(), true);
        GlobalElements.getInstance().setArrayTripList(trips);
    }
}
