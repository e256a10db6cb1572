/*
 * Builds the departure job: generateJob wraps the constructor's stop list in a job of type 1, and
 * jobType returns the matching 1.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.departure;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;

import java.util.List;

public class NonSequencedDepartureJobGenerator extends BaseAutoArrivalJobGenerator {

    private List<StopInfo> _stops;

    public NonSequencedDepartureJobGenerator(List<StopInfo> stops) {
        _stops = stops;
    }

    @Override
    public AutoArrivalJob generateJob() {
        // The flag is true only when the list has at least one stop; a null list throws on size().
        return new NonSequencedAutoArrivalJob(1, _stops.size() > 0, _stops);
    }

    @Override
    public int jobType() {
        return 1;
    }
}
