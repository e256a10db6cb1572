/*
 * Builds the enter-geofence job: generateJob wraps the constructor's stop list in a job of type 2,
 * and jobType returns the matching 2.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.entergeofence;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;

import java.util.List;

public class NonSequencedEnterGeofenceJobGenereator extends BaseAutoArrivalJobGenerator {

    private List<StopInfo> _stops;

    public NonSequencedEnterGeofenceJobGenereator(List<StopInfo> stops) {
        _stops = stops;
    }

    @Override
    public AutoArrivalJob generateJob() {
        // Unlike the other generators, the flag is passed as true even when the stop list is
        // empty.
        return new NonSequencedAutoArrivalJob(2, true, _stops);
    }

    @Override
    public int jobType() {
        return 2;
    }
}
