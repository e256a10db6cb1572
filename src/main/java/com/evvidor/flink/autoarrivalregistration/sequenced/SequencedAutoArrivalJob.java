package com.evvidor.flink.autoarrivalregistration.sequenced;

import com.evvidor.flink.autoarrivalregistration.AutoArrivalJob;
import com.evvidor.flink.autoarrivalregistration.StopInfo;

/**
 * Sequenced AutoArrival Job
 */
public class SequencedAutoArrivalJob extends AutoArrivalJob
{

    /**
     * Get Stop Info
     * @return Stop Info
     */
    public StopInfo getStopInfo(){return _stopInfo;}
    /**
     * Stop Info
     */
    private volatile StopInfo _stopInfo;

    /**
     * Sequenced Auto Arrival Job constructor
     * @param jobType JobType
     * @param jobEnabled is Job enabled?
     * @param stopInfo Stop Info
     */
    public SequencedAutoArrivalJob(int jobType, boolean jobEnabled, StopInfo stopInfo)
    {
        super( jobType, jobEnabled);
        _stopInfo = stopInfo;
    }

    /**
     * Is Stop Info location valid?
     * @return Is Stop Info location valid?
     */
    public boolean isValidLocation()
    {
        // A stop at exactly 0.0 latitude and 0.0 longitude is treated as having no location;
        // either coordinate being nonzero is enough.
        return (getStopInfo().getLatitude() != 0.0 || getStopInfo().getLongitude() != 0.0);
    }

}
