package com.evvidor.flink.autoarrivalregistration.nonsequenced;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.StopInfo;

import java.util.List;

// Job used by non-sequenced departure, enter/leave geofence and arrived and stopped auto arrival registration functionality.
public class NonSequencedAutoArrivalJob extends AutoArrivalJob {

    /**
     * Volatile so a thread reading the job sees the list reference set in the constructor; the
     * list itself is held as passed, not copied.
     */
    private volatile List<StopInfo> _stopInfos;

    public List<StopInfo> getStopInfos() {
        return _stopInfos;
    }

    public NonSequencedAutoArrivalJob(int jobType, boolean scheduledForFutureRuns, List<StopInfo> stopInfos) {
        super(jobType, scheduledForFutureRuns);
        _stopInfos = stopInfos;
    }
}
