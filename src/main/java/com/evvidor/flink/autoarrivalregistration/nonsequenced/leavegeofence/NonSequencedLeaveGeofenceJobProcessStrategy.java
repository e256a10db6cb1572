/*
 * Detects when recent positions show that a stop's geofence has been left, for the stops of a
 * non-sequenced job, and starts a leave registration for the first stop that qualifies. Only stops
 * whose shared enter/leave state, found by stop id, is 1 are checked. A stop counts as left only
 * when every location in the last leaving-window seconds is outside its geofence. The registration
 * is posted to the main thread instead of running inline, and processing ends after the first
 * posting. Both isEnabled and doProcessing require the leave-geofence setting.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.leavegeofence;

import android.content.Context;
import android.os.Handler;

import com.evvidor.flink.activity.autoarrival.nonsequenced.NonSequencedLeaveGeofenceRegistrationActivity;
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

public class NonSequencedLeaveGeofenceJobProcessStrategy extends NonSequencedBaseAutoArrivalJobProcessStrategy {
    public NonSequencedLeaveGeofenceJobProcessStrategy(Context context) {
        super(context);
    }

    @Override
    public int getLocationQueueSizeInSecs(AutoArrivalSettings autoArrivalSettings) {
        // The queue keeps twice the leaving window, and doProcessing asks it for one window. For
        // example, 30 leaving seconds gives a 60-second queue, of which the newest 30 seconds are
        // examined.
        return autoArrivalSettings.getLeavingGeofenceSecs() * 2;
    }

    @Override
    protected boolean isEnabled(AutoArrivalSettings autoArrivalSettings, AutoArrivalJob autoArrivalJob) {
        if(!super.isEnabled(autoArrivalSettings, autoArrivalJob))
        {
            return false;
        }
        // The parent's checks run first; this setting can only narrow them.
        return autoArrivalSettings.useLeaveGeofenceRegistration();
    }

    @Override
    public void doProcessing(final AutoArrivalSettings autoArrivalSettings, AutoArrivalJob autoArrivalJob, LocationQueue locationQueue) {
        // The setting is checked again here, so processing does nothing while leave registration
        // is off, however this method is reached.
        if(!autoArrivalSettings.useLeaveGeofenceRegistration())
        {
            return;
        }

        List<AutoArrivalLocation> recentLocations = locationQueue.getMostRecentLocations(autoArrivalSettings.getLeavingGeofenceSecs());
        // A null window means there is nothing to judge on this pass.
        if(recentLocations == null)
        {
            return;
        }

        final NonSequencedEnterLeaveStateHandler enterLeaveStateHandler = NonSequencedEnterLeaveStateHandler.getEnterLeaveStateHandler(getContext());
        // The cast needs a NonSequencedAutoArrivalJob; any other job type throws
        // ClassCastException here.
        final NonSequencedAutoArrivalJob nonSequencedAutoArrivalJob = (NonSequencedAutoArrivalJob)autoArrivalJob;

        for(final StopInfo theStopInfo : nonSequencedAutoArrivalJob.getStopInfos()) {
            StopEnterLeaveState state = enterLeaveStateHandler.findState(theStopInfo.getStopId());
            // 0 = none, 1 = entering
            int theState = 0;
            if (state != null) {
                theState = state.getEnterLeaveState();
            }
            if (theState != 1) {
                continue;
            }
            if (this.hasGeofenceBeenLeft(autoArrivalSettings, recentLocations, theStopInfo)) {
                // The Handler is bound to the main looper, so the registration runs later on the
                // main thread and not inside this call.
                Handler mainHandler = new Handler(getContext().getMainLooper());
                // The last entry of the window supplies the coordinates that are handed to the
                // registration.
                final AutoArrivalLocation actualLocation = recentLocations.get(recentLocations.size() - 1);
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        new NonSequencedLeaveGeofenceRegistrationActivity(getContext(), theStopInfo.getTripRowId(), theStopInfo.getStopRowId(),
                                actualLocation.getLatitude(), actualLocation.getLongitude()).performRegistration();
                    }
                };
                mainHandler.post(myRunnable);
                // Only one registration is posted per pass. Any further qualifying stops wait for
                // a later call.
                return;
            }
        }
    }

    /**
     * This returns true only when no location in the list passes the outside test. An empty list
     * therefore yields true.
     */
    private  boolean hasGeofenceBeenLeft(AutoArrivalSettings autoArrivalSettings, List<AutoArrivalLocation> userLocations, StopInfo stopInfo)
    {
        for(AutoArrivalLocation aLocation : userLocations)
        {
            // Each location is tested against the stop's radius from getRadius and the leave
            // radius setting. The first location not judged outside ends the check with false.
            if(!isLocationOutOfGeofence(stopInfo, aLocation, getRadius(autoArrivalSettings, stopInfo), autoArrivalSettings.getLeaveRadiusInMeter()))
            {
                return false;
            }
        }
        return true;
    }

}
