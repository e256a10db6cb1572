/*
 * Standard activate-trip handler: nothing happens after activation, the tab and prompt texts are
 * null instead of the base translations, and actionEnabled repeats the base checks with one extra
 * rule against starting a second trip.
 */
package com.evvidor.flink.fragment.registrations.activatetrip.handler;

import android.content.Context;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class StandardActivateTripHandler extends BaseActivateTripHandler {
    private static String TAG = "StdActivateTripHandle";
    public StandardActivateTripHandler(Context context, Long tripRowId) {
        super(context, tripRowId);
    }

    public void afterActivation() {
    }

    @Override
    public CharSequence getActivityTabText() {
        return null;
    }

    @Override
    public boolean actionEnabled() {
        if (FLinkSettings.getWarehouse(getContext()) != null && FLinkSettings.getWarehouse(getContext()).equals("1"))
            return false;
        if (!_activateTripUtils.getUseTripActivation(getContext()))
            return false;
        if (getTrip() == null || getTrip().getAdditionalInfo() == null)
            return false;

        if (getTrip().isDone())
            return false;

        // With no parameters DTO the extra rule is skipped. With allowSeveralStartedTrips false, a
        // single active trip in _trips is enough to disable the action, for example trip A already
        // started makes trip B unavailable.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getContext());
        if (parameterDTO != null && !parameterDTO.allowSeveralStartedTrips) {
            List<Trip> activeTripsList = _activateTripUtils.getActiveTrips(_trips);
            if (!activeTripsList.isEmpty())
                return false;
        }

        if (!_activateTripUtils.canActivateTrip(getContext(), _trips, getTrip()))
            return false;
        return true;
    }

    public CharSequence getActivityPromptText() {
        return null;
    }
}
