/*
 * Watches recent positions and, when the vehicle has stayed inside a stop's geofence and counted
 * as stopped for the whole configured window, opens the arrival registration screen for that stop.
 * doProcessing pulls the window from the location queue, isStoppedInGeofence picks the first
 * qualifying stop, and the handled-stop record plus the suspended flag keep the same stop from
 * triggering twice. isEnabled gates processing on the base checks, two stored flags and the
 * arrival setting.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.arrivedandstopped;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvidor.flink.activity.autoarrival.AutoArrivalRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedBaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class NonSequencedArrivedAndStoppedJobProcessStrategy extends NonSequencedBaseAutoArrivalJobProcessStrategy {

    public NonSequencedArrivedAndStoppedJobProcessStrategy(Context context) {
        super(context);
    }

    @Override
    public void doProcessing(AutoArrivalSettings aSettings, AutoArrivalJob aJob, LocationQueue aQueue) {
        final NonSequencedAutoArrivalJob aJobImpl = (NonSequencedAutoArrivalJob)aJob;
        // The window is getStoppedInGeofenceSecs; a null result means there is nothing to judge
        // yet, so the call does nothing.
        List<AutoArrivalLocation> aLocations = aQueue.getMostRecentLocations(aSettings.getStoppedInGeofenceSecs());
        if (aLocations != null) {
            final StopInfo actualStop = isStoppedInGeofence(aSettings, aJobImpl, aLocations);
            if ( (actualStop != null) && !isStopIdHandled(actualStop.getStopId()) ) {
                // Suspension is set before the screen opens, so isEnabled returns false for later
                // calls until something clears the flag.
                FLinkSettings.setAutomaticArrivalRegistrationSuspended(getContext(), true);              
                // Marking the stop handled here means isStoppedInGeofence skips it on every later
                // call.
                addHandledStopId(actualStop.getStopId());
                // The activity is started from a Runnable posted to the main looper, so
                // doProcessing does not start the screen on the thread that calls it.
                Handler aHandler = new Handler(Looper.getMainLooper());
                aHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent aIntent = new Intent(getContext(), AutoArrivalRegistrationActivity.class);

                        aIntent.putExtra("TRIP_ROW_ID", actualStop.getTripRowId());
                        aIntent.putExtra("STOP_ROW_ID", actualStop.getStopRowId());
                        aIntent.putExtra("STOP_NAME", actualStop.getStopName());

                        // NEW_TASK is set because the start goes through a plain Context rather
                        // than an Activity.
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(aIntent);
                    }
                });
            }
        }
    }

    @Override
    public int getLocationQueueSizeInSecs(AutoArrivalSettings aSettings) {
        // The queue keeps twice the detection window, for example 60 seconds when
        // getStoppedInGeofenceSecs is 30.
        return aSettings.getStoppedInGeofenceSecs() * 2;
    }

    @Override
    protected boolean isEnabled(AutoArrivalSettings aSettings, AutoArrivalJob aJob) {
        // Each check can veto: base rules, disabled-for-activity flag, suspended flag, then the
        // arrival-registration setting.
        if (!super.isEnabled(aSettings, aJob)) {
            return false;
        }

        if (FLinkSettings.getAutomaticArrivalRegistrationDisabledForActivity(getContext())) {
            return false;
        }

        if (FLinkSettings.getAutomaticArrivalRegistrationSuspended(getContext())) {
            return false;
        }

        return aSettings.useArrivalRegistration();
    }

    /**
     * Stops are tried in the job's list order, and the first unhandled one that passes for every
     * location wins; with an empty location list the first unhandled stop is returned.
     */
    private StopInfo isStoppedInGeofence(AutoArrivalSettings aSettings, NonSequencedAutoArrivalJob aJob, List<AutoArrivalLocation> aLocations) {
        for (StopInfo aStopInfo : aJob.getStopInfos()) {
            if (!isStopIdHandled(aStopInfo.getStopId())) {
                boolean inGeofenceForAllLocations = true;
                for (AutoArrivalLocation aLocation : aLocations) {
                    // Both the geofence test, with the radius from getRadius, and the stopped test
                    // must hold for each location.
                    if (!isLocationInGeofence(aStopInfo, aLocation, getRadius(aSettings, aStopInfo)) ||
                        !isStopped(aSettings, aLocation)) {
                        inGeofenceForAllLocations = false;
                        break;
                    }
                }
                if (inGeofenceForAllLocations) {
                    return aStopInfo;
                }
            }
        }
        return null;
    }
}
