/*
 * Detects leaving a stop and opens the departure registration screen for it. doProcessing reads
 * the last getLeavingGeofenceSecs of positions, isOutOfGeofence picks the first unhandled stop
 * that every one of those positions is outside of, and the stop is then recorded as handled while
 * automatic registration is suspended, so it fires once. The same suspended flag is shared with
 * the arrival strategy, so a departure trigger also blocks arrival processing through isEnabled.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.departure;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evvidor.flink.activity.autoarrival.AutoDepartureRegistrationActivity;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalLocation;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.autoarrivalregistration.LocationQueue;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedBaseAutoArrivalJobProcessStrategy;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.List;

public class NonSequencedDepartureJobProcessStrategy extends NonSequencedBaseAutoArrivalJobProcessStrategy {

    public NonSequencedDepartureJobProcessStrategy(Context context) {
        super(context);
    }

    @Override
    public void doProcessing(AutoArrivalSettings aSettings, AutoArrivalJob aJob, LocationQueue aQueue) {
        final NonSequencedAutoArrivalJob aJobImpl = (NonSequencedAutoArrivalJob)aJob;
        List<AutoArrivalLocation> aLocations = aQueue.getMostRecentLocations(aSettings.getLeavingGeofenceSecs());
        if (aLocations != null) {
            // A null location list means no decision is made on this call.
            final StopInfo actualStop = isOutOfGeofence(aSettings, aJobImpl, aLocations);
            if ((actualStop != null) && !isStopIdHandled(actualStop.getStopId())) {
                // Suspending first makes isEnabled refuse further processing until the flag is
                // reset elsewhere.
                FLinkSettings.setAutomaticArrivalRegistrationSuspended(getContext(), true);              
                addHandledStopId(actualStop.getStopId());
                // The screen is launched from a Runnable posted to the main looper; the extras
                // carry the trip row id, stop row id and stop name.
                Handler aHandler = new Handler(Looper.getMainLooper());
                aHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent aIntent = new Intent(getContext(), AutoDepartureRegistrationActivity.class);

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
        // The queue holds double the leaving window, for example 40 seconds for a 20-second
        // window.
        return aSettings.getLeavingGeofenceSecs() * 2;
    }

    @Override
    protected boolean isEnabled(AutoArrivalSettings aSettings, AutoArrivalJob aJob) {
        // Base checks, the disabled-for-activity flag and the suspended flag must all pass before
        // the departure setting decides.
        if (!super.isEnabled(aSettings, aJob)) {
            return false;
        }

        if (FLinkSettings.getAutomaticArrivalRegistrationDisabledForActivity(getContext())) {
            return false;
        }

        if (FLinkSettings.getAutomaticArrivalRegistrationSuspended(getContext())) {
            return false;
        }

        return aSettings.useDepartureRegistration();
    }

    /**
     * Stops are checked in list order; a stop qualifies only if isLocationOutOfGeofence holds for
     * every location, using both the stop radius and getLeaveRadiusInMeter. An empty location list
     * makes the first unhandled stop qualify.
     */
    private StopInfo isOutOfGeofence(AutoArrivalSettings aSettings, NonSequencedAutoArrivalJob aJob, List<AutoArrivalLocation> aLocations) {
        for (StopInfo aStopInfo : aJob.getStopInfos()) {
            if (!isStopIdHandled(aStopInfo.getStopId())) {
                boolean outOfGeofenceForAllLocations = true;
                for (AutoArrivalLocation aLocation : aLocations) {
                    if (!isLocationOutOfGeofence(aStopInfo, aLocation, getRadius(aSettings, aStopInfo), aSettings.getLeaveRadiusInMeter())) {
                        outOfGeofenceForAllLocations = false;
                        break;
                    }
                }
                if (outOfGeofenceForAllLocations) {
                    return aStopInfo;
                }
            }
        }

        return null;
    }
}
