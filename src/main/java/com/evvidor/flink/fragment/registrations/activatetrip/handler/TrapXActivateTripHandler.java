/*
 * TrapX activate-trip handler: activation is offered only when the base checks pass and
 * TrapXUtils.newTripIsEmpty returns ok with a true result, and after activation the trip list is
 * reloaded from TripDAO into GlobalElements.
 */
package com.evvidor.flink.fragment.registrations.activatetrip.handler;

import android.content.Context;

import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsErrors;
import com.evvidor.flink.utils.trapxutils.TrapXUtilsResult;

import java.util.List;

public class TrapXActivateTripHandler extends BaseActivateTripHandler {
    private static String TAG = "TrapXActivateTripHandle";

    public TrapXActivateTripHandler(Context context, Long tripRowId) {
        super(context, tripRowId);
    }

    @Override
    public boolean actionEnabled() {
        if (FLinkSettings.getWarehouse(getContext()) != null && FLinkSettings.getWarehouse(getContext()).equals("1"))
            return false;
        if (!super.actionEnabled())
            return false;

        TrapXUtilsResult result = TrapXUtils.newTripIsEmpty(getContext());
        // Any error code other than ok disables the action; only an ok result lets booleanResult
        // decide.
        if (result.errorCode != TrapXUtilsErrors.ErrorCode.ok) {
            // Do not allow to start a new trip...
            return false;
        }

        return result.booleanResult;
    }

    @Override
    public void afterActivation() {
        // Reload the trip list.
        boolean reContainedModifiedSorting = true;
        List<Trip> tripList = TripDAO.getTrips(getContext(), reContainedModifiedSorting);
        GlobalElements.getInstance().setArrayTripList(tripList);
    }
}
