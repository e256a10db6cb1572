/*
 * Builds leave-geofence jobs for one fixed list of stops. The list given to the constructor is
 * passed by reference into every NonSequencedAutoArrivalJob that generateJob creates, and each
 * such job is marked enabled.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.leavegeofence;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;

import java.util.List;

public class NonSequencedLeaveGeofenceJobGenerator extends BaseAutoArrivalJobGenerator {

    private List<StopInfo> _stops;

    public NonSequencedLeaveGeofenceJobGenerator(List<StopInfo> stops){
        _stops = stops;
    }

    @Override
    public AutoArrivalJob generateJob() {
        // The job type 3 given here is the same value jobType returns, so the two must change
        // together.
        return new NonSequencedAutoArrivalJob(3, true, _stops);
    }

    @Override
    public int jobType() {
        return 3;
    }
}
