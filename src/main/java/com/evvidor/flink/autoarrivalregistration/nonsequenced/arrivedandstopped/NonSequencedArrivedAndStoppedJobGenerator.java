/*
 * Builds the arrived-and-stopped job: generateJob wraps the constructor's stop list in a job of
 * type 0, and jobType returns the same 0, so the two values must change together.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced.arrivedandstopped;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.BaseAutoArrivalJobGenerator;
import com.evvidor.flink.autoarrivalregistration.StopInfo;
import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJob;

import java.util.List;

public class NonSequencedArrivedAndStoppedJobGenerator extends BaseAutoArrivalJobGenerator {

    private List<StopInfo> _stops;

    public NonSequencedArrivedAndStoppedJobGenerator(List<StopInfo> stops) {
        _stops = stops;
    }

    @Override
    public AutoArrivalJob generateJob() {
        // The second argument is true only when at least one stop was given, so an empty list
        // yields a job built with false, and a null list throws here.
        return new NonSequencedAutoArrivalJob(0, _stops.size() > 0, _stops);
    }

    @Override
    public int jobType() {
        return 0;
    }
}
