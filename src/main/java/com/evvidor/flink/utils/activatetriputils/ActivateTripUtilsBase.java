/*
 * Decides whether trips may be switched active or inactive, and applies the change both in memory
 * and in storage. Each can* method first checks the trip-activation setting and then further
 * conditions. The matching action method calls it and, when allowed, goes through
 * updateTripActive, which writes the flag into the trip's additional-info map and persists the
 * same key and value through TripDAO. Subclasses supply the field name that holds the flag and can
 * tighten the can* checks; because the action methods call the overridable can* methods, those
 * overrides also gate the actions. Activating a trip first deactivates every other active trip
 * unless the settings allow several started trips.
 */
package com.evvidor.flink.utils.activatetriputils;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.MapUtil;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivateTripUtilsBase {
    public String getTripActiveFieldname() {
        return "";
    }

    public String getTrip_PlannedDateTime_Fieldname() {
        return "PlannedDateTime";
    }

    /**
     * Read from the parameter settings on every call, so a changed setting takes effect at the
     * next check.
     */
    public boolean getUseTripActivation(Context context) {
        return FLinkSettings.getParameterDTO(context).use_trip_activation;
    }

    /**
     * A null trip counts as inactive, and a trip whose additional info lacks the flag also reads
     * as false.
     */
    public boolean isTripActive(Trip trip) {
        if (trip == null)
            return false;

        return MapUtil.getValueBoolean(trip.getAdditionalInfo(), getTripActiveFieldname(), false);
    }

    /**
     * Changes only the in-memory map; updateTripActive also persists the value.
     */
    public void setTripActive(Trip trip, boolean active) {
        MapUtil.setValueBoolean(trip.getAdditionalInfo(), getTripActiveFieldname(), active);
    }

    /**
     * Checks run in order: activation enabled, trip not already active, and loading finished when
     * trip loading is in use. On a TrapX system the method returns before the sequence rule is
     * applied.
     */
    public boolean canActivateTrip(Context context, List<Trip> tripsList, Trip trip) {
        boolean useTripActivation = getUseTripActivation(context);
        if (!useTripActivation)
            return false;

        boolean isTripActive = isTripActive(trip);
        if (isTripActive)
            return false;

        LoadTripUtilsBase loadTripUtils = LoadTripUtilsFactory.getLoadTripUtils(context);
        if (loadTripUtils.getUseTripLoading(context) && !loadTripUtils.isTripFinishLoaded(trip))
            return false;

        boolean isTrapXSystem = TrapXUtils.IsTrapXSystem(context);
        if (isTrapXSystem)
            return true;

        ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
        // Sequence rule: only the earliest planned not-started trip may be activated, and the trip
        // itself is skipped by tripId. Example: the trip is planned at 200 and another not-started
        // trip at 100; 200 > 100, so the result is false. Equal times pass, and a missing planned
        // time reads as 0, which ranks earliest.
        if (parameters.performTripsInSequence) {
            long tripPlannedDateTime = MapUtil.getValueLong(trip.getAdditionalInfo(), getTrip_PlannedDateTime_Fieldname(), 0L);
            for (Trip currentTrip : tripsList) {
                if (!currentTrip.isNotStarted())
                    continue;

                if (trip.tripId.equals(currentTrip.tripId))
                    continue;

                long iPlannedDateTime = MapUtil.getValueLong(currentTrip.getAdditionalInfo(), getTrip_PlannedDateTime_Fieldname(), 0L);
                if (tripPlannedDateTime > iPlannedDateTime)
                    return false;
            }
        }

        return true;
    }

    public void activateTrip(Context context, List<Trip> tripsList, Trip trip) {
        final ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
        if (canActivateTrip(context, tripsList, trip))  {
            // Clearing the other flags before setting this one leaves the new trip as the only
            // active one in the list.
            if (!parameters.allowSeveralStartedTrips)
                deactivateTrips(context, tripsList);

            updateTripActive(trip, true);
        }
    }

    public boolean canDeactivateTrip(Context context, Trip trip) {
        boolean useTripActivation = getUseTripActivation(context);
        if (!useTripActivation)
            return false;

        boolean isTripActive = isTripActive(trip);
        if (!isTripActive)
            return false;

        return true;
    }

    public void deactivateTrip(Context context, Trip trip) {
        if (canDeactivateTrip(context, trip))
            updateTripActive(trip, false);
    }

    /**
     * The base class checks only the setting; subclasses add checks based on the list.
     */
    public boolean canDeactivateAllTrips(Context context, List<Trip> tripsList) {
        boolean useTripActivation = getUseTripActivation(context);
        if (!useTripActivation)
            return false;

        return true;
    }

    public void deactivateAllTrips(Context context, List<Trip> tripsList) {
        if (canDeactivateAllTrips(context, tripsList))
            deactivateTrips(context, tripsList);
    }

    /**
     * Builds a new list and leaves the input untouched; an empty input gives an empty result.
     */
    public List<Trip> getActiveTrips(List<Trip> tripsList) {
        List<Trip> resList = new ArrayList<Trip>();

        for (Trip trip : tripsList)
            if (isTripActive(trip))
                resList.add(trip);

        return resList;
    }

    //region local functions
    private void updateTripActive(Trip trip, boolean active) {
        // The map is updated first and the database second, under the same key, with the boolean
        // stored as text by MapUtil.booleanToString.
        setTripActive(trip, active);
        TripDAO.insertOrUpdateAdditionalInfoItem(trip.rowId, getTripActiveFieldname(), MapUtil.booleanToString(active));
    }

    private void deactivateTrips(Context context, List<Trip> tripsList) {
        List<Trip> activeTrips = getActiveTrips(tripsList);
        for (Trip trip : activeTrips)
            updateTripActive(trip, false);
    }
    //endregion
}
