/*
 * Triggers an enter-geofence registration for a stop once every recent position lies inside its
 * geofence. doProcessing reads the last getEnteringGeofenceSecs of positions, consults the shared
 * enter/leave state handler so only stops in state 0 are considered, and posts the registration to
 * the main thread. Repeat suppression relies on that per-stop state rather than on handled ids or
 * the suspended flag.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.entergeofence;

import android.content.Context;
import android.os.Handler;

import com.evvidor.flink.activity.autoarrival.nonsequenced.NonSequencedEnterGeofenceRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedBaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedEnterLeaveStateHandler;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.StopEnterLeaveState;

import java.util.List;

public class NonSequencedEnterGeofenceJobProcessStrategy extends NonSequencedBaseAutoArrivalJobProcessStrategy {

    public NonSequencedEnterGeofenceJobProcessStrategy(Context context) {
        super(context);
    }

    @Override
    public int getLocationQueueSizeInSecs(AutoArrivalSettings aSettings) {
        // The queue keeps twice the entering window, for example 30 seconds for 15.
        return aSettings.getEnteringGeofenceSecs() * 2;
    }

    @Override
    protected boolean isEnabled(AutoArrivalSettings aSettings, AutoArrivalJob aJob) {
        if (!super.isEnabled(aSettings, aJob)) {
            return false;
        }

        return aSettings.useEnterGeofenceRegistration();
    }

    @Override
    public void doProcessing(AutoArrivalSettings aSettings, AutoArrivalJob aJob, LocationQueue aQueue) {
        // The setting is checked again here, so processing stops even when isEnabled was not
        // consulted.
        if (!aSettings.useEnterGeofenceRegistration()) {
            return;
        }

        List<AutoArrivalLocation> aLocations = aQueue.getMostRecentLocations(aSettings.getEnteringGeofenceSecs());
        if (aLocations != null) {
            final NonSequencedAutoArrivalJob aJobImpl = (NonSequencedAutoArrivalJob)aJob;
            NonSequencedEnterLeaveStateHandler enterLeaveStateHandler = NonSequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
            for (final StopInfo theStopInfo : aJobImpl.getStopInfos()) {
                StopEnterLeaveState aState = enterLeaveStateHandler.findState(theStopInfo.getStopId());
                // A stop with no stored state is treated as state 0, so a stop never seen before
                // is eligible.
                int enterLeaveState = (aState != null) ? aState.getEnterLeaveState() : 0;
                if (enterLeaveState == 0) {
                    if (hasGeofenceBeenEntered(aSettings, aLocations, theStopInfo)) {
                        Handler mainHandler = new Handler(getContext().getMainLooper());
                        // The last entry of the location list supplies the coordinates sent with
                        // the registration.
                        final AutoArrivalLocation actualLocation = aLocations.get(aLocations.size()-1);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // performRegistration runs on the main looper with the trip row
                                // id, stop row id and the chosen coordinates.
                                new NonSequencedEnterGeofenceRegistrationActivity(
                                        getContext(),
                                        theStopInfo.getTripRowId(),
                                        theStopInfo.getStopRowId(),
                                        actualLocation.getLatitude(),
                                        actualLocation.getLongitude())
                                        .performRegistration();
                            }
                        });
                        // Only one stop is registered per call; the remaining stops wait for later
                        // calls.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true only if every location is inside the stop's geofence at getRadius, so a single
     * outside point rejects the stop; an empty list returns true.
     */
    private boolean hasGeofenceBeenEntered(AutoArrivalSettings aSettings, List<AutoArrivalLocation> aLocations, StopInfo aStopInfo) {
        for (AutoArrivalLocation aLocation : aLocations) {
            if (!isLocationInGeofence(aStopInfo, aLocation, getRadius(aSettings, aStopInfo))) {
                return false;
            }
        }
        return true;
    }
}
