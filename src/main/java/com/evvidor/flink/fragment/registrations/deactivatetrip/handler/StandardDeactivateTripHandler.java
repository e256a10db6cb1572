/*
 * Default deactivation handler, whose enable rules differ from the base class: it needs the trip
 * to be active rather than not done. Its execute deactivates without calling afterDeactivation. It
 * then always sets a navigation request in FlinkApplication, choosing by the
 * standard_tripdeactivation_subsequently_navigation_mode parameter among three navigate methods,
 * two of which scan the global trip list for trips with status 0.
 */
package com.evvidor.flink.fragment.registrations.deactivatetrip.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.TripUtils;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class StandardDeactivateTripHandler extends BaseDeactivateTripHandler {

    private static String TAG = "StdDeactivateTripHndl";
    OctivityMasterDataDTO _octivityMasterData;
    private Trip _trip;

    public StandardDeactivateTripHandler(Context context, Long tripId, OctivityMasterDataDTO octivityMasterData) {
        super(context, tripId);
        _octivityMasterData = octivityMasterData;
    }

    /**
     * Does not call the base checks. Example: with extraFunction "showdone" and an active trip
     * that is not done, the result is false. With null master data, as the fragment passes, any
     * active trip with additional info qualifies.
     */
    public boolean actionEnabled() {

        if (!_activateTripUtils.getUseTripActivation(getContext()))
            return false;

        if ((getTrip() == null) || (getTrip().getAdditionalInfo() == null)) {
            return false;
        }

        if (!_activateTripUtils.isTripActive(getTrip())) {
            return false;
        }

        if (    (_octivityMasterData != null) &&
                _octivityMasterData.extraFunction.equals("showdone") &&
                !getTrip().isDone()) {
            return false;  // show only done
        }

        return true;

    }

    public boolean popupmenuEnabled() {
        boolean tripActive = _activateTripUtils.isTripActive(getTrip());
        boolean tripDone = getTrip().isDone();
        return tripActive && tripDone;
    }

    @Override
    public Drawable getIconForActionBarItem() {
        if (getTrip().isDone())
            return ContextCompat.getDrawable(getContext(), R.drawable.ic_stop_black_24dp);
        return ContextCompat.getDrawable(getContext(), R.drawable.icon_status_started);
    }


    public void navigateToNextTrip() {

        List<Trip> trips = TripUtils.loadGlobalElementsTrips(getContext());
        boolean tripFound = false;
        // Takes the first trip with status 0 in list order; if there is none, the request carries
        // row id -1.
        for (Trip trip : trips) {
            if (trip.status == 0) {
                FlinkApplication.setNavigateToRequest(new NavigateToRequest(trip.rowId.longValue()));
                tripFound = true;
                break;
            }
        }

        if (!tripFound) {
            FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L));
        }
    }

    public void navigateToNextTripIfOnlyOneElseStayInTripList() {

        List<Trip> trips = TripUtils.loadGlobalElementsTrips(getContext());
        int idleTrips = 0;
        long idleTripId = -1L;
        // Counts status-0 trips and keeps the row id of the last one seen. Example: statuses 1, 0,
        // 2 give one match, and navigation goes to it. Statuses 0, 0, or no match at all, give the
        // trip-list request that navigateToTripList also sets.
        for (Trip trip : trips) {
            if (trip.status == 0) {
                idleTrips++;
                idleTripId = trip.rowId;
            }
        }

        if (idleTrips == 1) {
            FlinkApplication.setNavigateToRequest(new NavigateToRequest(idleTripId));
        } else {
            FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L, true));
        }

    }

    public void navigateToTripList() {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L, true));
    }

    public boolean execute() {
        boolean result = false;

        Utils.FLinkBeginTransaction();

        try {
            _activateTripUtils.deactivateTrip(getContext(), getTrip());
            FlinkApplication.getDB().setTransactionSuccessful();

            result = true;
        } catch (Exception ex) {
            String mLogDetails = "Error inserting Trip (id=" + getTrip().tripId + ", customer no.=" + getTrip().customerNo + "). Details: " + ex.getMessage() + "\n\n";
            result = false;
        } finally {
            FlinkApplication.getDB().endTransaction();
        }

        // Navigation is set after the transaction has ended, whether or not deactivation
        // succeeded. Modes 1 and 2 pick their own methods, and any other value falls to
        // navigateToNextTrip.
        ParametersDTO params = FLinkSettings.getParameterDTO(getContext());
        if (params.standard_tripdeactivation_subsequently_navigation_mode == 1) {
            navigateToNextTripIfOnlyOneElseStayInTripList();
        } else if (params.standard_tripdeactivation_subsequently_navigation_mode == 2) {
            navigateToTripList();
        } else {
            navigateToNextTrip();
        }
        return result;
    }

    public void afterDeactivation() {

    }

    /**
     * Null makes DeactivateTripFragment show the master-data header text instead.
     */
    public CharSequence getActivityPromptText() {
        return null;
    }

    public CharSequence getActivityTabText() {
        return null;
    }
}
