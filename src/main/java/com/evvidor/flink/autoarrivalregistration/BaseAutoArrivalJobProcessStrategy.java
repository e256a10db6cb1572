/*
 * Runs one round of auto arrival processing per processJob call. Each round checks that settings
 * and job are enabled and reads the last known device location, which is overwritten with test
 * coordinates when test mode is on. It then appends the location to a LocationQueue kept across
 * calls and passes that queue to the subclass's doProcessing. The queue is rebuilt whenever
 * sameJob reports that the job differs from the one last seen, so samples gathered for one job
 * never feed another. Subclasses decide job identity, queue length and the processing, and any
 * exception in a round is swallowed, so the next call carries on.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;
import android.location.Location;

import com.evvidor.flink.location.LocationService;

public abstract class BaseAutoArrivalJobProcessStrategy
{
    /**
     * volatile, so a context replaced through setContext on one thread is seen by another thread
     * calling getContext.
     */
    private volatile Context _context = null;
    /**
     * Stays null until the first valid location arrives, then lives until the job changes.
     */
    private LocationQueue    _locationQueue;
    private AutoArrivalJob   _currJob;

    //----------------------------------------------------------------------------------------------
    // public methods
    //----------------------------------------------------------------------------------------------
    public BaseAutoArrivalJobProcessStrategy(Context context)
    {
        _context = context;
        _locationQueue = null;
        _currJob = null;
    }

    public Context getContext()
    {
        return _context;
    }

    public void setContext(Context context)
    {
        _context = context;
    }

    public void processJob(AutoArrivalSettings settings, AutoArrivalJob job)
    {
        try
        {
            // no processing
            if (!isEnabled(settings, job))
                return;

            // get location
            AutoArrivalLocation location = getLocation();

            // A missing or invalid location ends the round before the queue is touched, so no
            // sample is added and doProcessing is skipped.
            if (location == null || !location.isValid())
                return;

            // create new location queue if none yet or if the job changed
            if (_locationQueue == null || !sameJob(job, _currJob))
            {
                // The queue size and max speed are taken from the settings only here, so changed
                // settings take effect only when the job changes.
                _locationQueue = new LocationQueue(getLocationQueueSizeInSecs(settings), settings.getMaxValidSpeedMeterPerSecond());
                _currJob = job;
            }

            // The sample is added before doProcessing, so the current location is part of what the
            // subclass evaluates.
            _locationQueue.add(location);

            // process job
            doProcessing(settings, job, _locationQueue);
        }
        catch (Exception ex)
        {
        }
    }

    //----------------------------------------------------------------------------------------------
    // protected methods
    //----------------------------------------------------------------------------------------------
    protected boolean isEnabled(AutoArrivalSettings settings, AutoArrivalJob job)
    {
        if (settings == null)
            return false;

        if (job == null)
            return false;

        // A disabled job leaves the queue as it is, so if the same job is enabled again,
        // processing continues with the earlier samples.
        if (!job.isEnabled())
            return false;

        return true;
    }

    protected AutoArrivalLocation getLocation()
    {
        // With no known location, null is returned and the round ends.
        Location location = LocationService.getLastLocation();

        if (location == null)
            return null;

        AutoArrivalLocation autoArrivalLocation = new AutoArrivalLocation(location);

        // Only latitude and longitude are replaced, so the real sample times are kept.
        if (TestLocations.getUseTestLocations())
        {
            TestLocations.updateLocation(autoArrivalLocation);
        }

        return autoArrivalLocation;
    }

    //----------------------------------------------------------------------------------------------
    // abstract methods
    //----------------------------------------------------------------------------------------------
    /**
     * Is job same
     *
     * @param job
     * @param otherJob
     *
     * @return true if both jobs are the same
     */
    abstract protected boolean sameJob(AutoArrivalJob job, AutoArrivalJob otherJob);

    /**
     * Processes Job
     *
     * @param settings
     * @param job
     * @param locations
     */
    public abstract void doProcessing(AutoArrivalSettings settings, AutoArrivalJob job, LocationQueue locations);

    /**
     * Get location queue size in secs
     *
     * @return location queue size in secs
     */
    public abstract int getLocationQueueSizeInSecs(AutoArrivalSettings settings);
}
