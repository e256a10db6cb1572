package com.evvidor.flink.autoarrivalregistration;

/**
 * Generates auto arrival jobs
 */
public abstract class BaseAutoArrivalJobGenerator
{
    //----------------------------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------------------------
    /**
     * Generate job
     * <br/>
     *
     * @return generated job
     */
    public abstract AutoArrivalJob generateJob();

    /**
     * Identifies the kind of job this generator produces.
     */
    public abstract int jobType();
}
