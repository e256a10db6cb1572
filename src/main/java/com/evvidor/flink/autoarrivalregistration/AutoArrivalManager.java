/*
 * Runs automatic arrival processing on one background thread owned by a lazily created singleton.
 * refreshState starts an AsyncTask that reloads the settings and rebuilds the per-type process
 * strategies when the sequencing mode has changed. The task then stores fresh jobs and starts the
 * worker thread if none is running. The worker loops until the stop flag is set: it hands each job
 * type's job and the current settings to that type's strategy, then sleeps for the sampling
 * interval. Settings and jobs are shared under the instance lock; the stop and running flags are
 * volatile.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;
import android.os.AsyncTask;

import com.evvidor.flink.FlinkApplication;

import java.util.List;

public class AutoArrivalManager {

    private static final String TAG = "AutoArrivalManager";

    // getAutoArrivalManager() method
    // ------------------------------
    private static AutoArrivalManager _autoArrivalManager;

    private synchronized static AutoArrivalManager getAutoArrivalManager() {
        if (_autoArrivalManager == null)
            _autoArrivalManager = new AutoArrivalManager();
        return _autoArrivalManager;
    }

    // refreshState() method
    // ---------------------
    public static void refreshState() {
        getAutoArrivalManager().refresh();
    }

    // Attributes
    // ----------
    private Context _context;
    private BaseAutoArrivalJobProcessStrategy[] _processStrategies;
    private AutoArrivalJob[] _jobs;
    private AutoArrivalSettings _settings;

    // Stop boolean to stop job
    private volatile boolean _stopProcessing;
    public boolean isStopProcessing() {
        return _stopProcessing;
    }
    public void setStopProcessing(boolean value) {
        _stopProcessing = value;
    }

    // Thread running indicator
    private volatile boolean _threadIsRunning;
    public boolean isThreadRunning() {
        return _threadIsRunning;
    }
    public void setThreadRunning(boolean value) {
        _threadIsRunning = value;
    }

    // Stops are sequenced
    private volatile boolean _stopsAreSequenced;


    // Constructor
    // -----------
    private AutoArrivalManager() {
        _context = FlinkApplication.getInstance().getApplicationContext();
        // One strategy per job type, indexed 0 to 3 by the AutoArrivalJob constants, taken from
        // the factory that matches the current sequencing mode. That mode is recorded below so
        // RefreshTask can detect a later change.
        _processStrategies = new BaseAutoArrivalJobProcessStrategy[AutoArrivalJob.NO_OF_JOBTYPES];
        AutoArrivalJobFactory factory = AutoArrivalJobFactory.getAutoArrivalJobFactory(_context);
        for (int	i=0;  i < AutoArrivalJob.NO_OF_JOBTYPES;  i++)
            _processStrategies[i] = factory.getProcessStrategy(_context, i);
        _jobs = new AutoArrivalJob[AutoArrivalJob.NO_OF_JOBTYPES];

        _settings = null;
        _threadIsRunning = false;
        _stopProcessing = false;
        _stopsAreSequenced = AutoArrivalSettings.stopsAreSequenced(_context);
    }

    // settings
    // --------
    private synchronized void setSettings(AutoArrivalSettings value) {
        _settings = value;
    }
    private synchronized AutoArrivalSettings getSettings() {
        return _settings;
    }

    /**
     * Only the slots for job types present in the list are overwritten; other slots keep their
     * earlier job, which is null at start.
     */
    private synchronized void setJobs(List<AutoArrivalJob> list) {
        for (AutoArrivalJob job : list)
            _jobs[job.getJobType()] = job;
    }

    private synchronized AutoArrivalJob[] getJobs()
    {
        // Copies the array under the lock, so the worker iterates a snapshot that a concurrent
        // setJobs cannot change midway.
        AutoArrivalJob[] result = new AutoArrivalJob[AutoArrivalJob.NO_OF_JOBTYPES];
        for (int i=0;   i<AutoArrivalJob.NO_OF_JOBTYPES;   i++)
            result[i] = _jobs[i];
        return result;
    }

    // Refresh state
    private synchronized void refresh() {
        new RefreshTask().execute();
    }

    // Returns true when requestRefreshTask is free and not busy
    private static boolean _busy = false;
    /**
     * Lets only one RefreshTask run its body at a time; a task that finds the flag taken returns
     * without doing any work.
     */
    private synchronized static boolean requestRefreshTask() {
        if (_busy)
            return false;
        else {
            _busy = true;
            return true;
        }
    }
    private synchronized static void releaseRefreshTask() {
        _busy = false;
    }

    // RefreshTask
    // -----------
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void	doInBackground(Void... args)
        {
            try
            {
                // This early return has taken nothing, so there is nothing to release.
                if (!requestRefreshTask())
                    return null;
                AutoArrivalSettings settings = AutoArrivalSettings.getAutoArrivalManagerSettings(_context);
                setSettings(settings);
                // Setting the stop flag when registration is not in use makes a running worker
                // leave its loop at its next check.
                setStopProcessing(!settings.useAutomaticArrivalRegistration());
                if (isStopProcessing()) {
                    releaseRefreshTask();
                    return null;
                }

                // Process strategies and jobs
                AutoArrivalJobFactory autoArrivalJobFactory = AutoArrivalJobFactory.getAutoArrivalJobFactory(_context);
                boolean sequencedSettings = AutoArrivalSettings.stopsAreSequenced(_context);
                // A changed sequencing mode needs strategies from the other factory. So the worker
                // is stopped first and polled every 100 ms until it clears its running flag, and
                // the stop flag is reset before a new worker can start.
                if (_stopsAreSequenced != sequencedSettings)
                {
                    _stopsAreSequenced = sequencedSettings;

                    // Stop current process
                    setStopProcessing(true);
                    while (isThreadRunning())
                        doSleep(100);
                    setStopProcessing(false);

                    // Create new process strategy
                    for (int i=0;   i< AutoArrivalJob.NO_OF_JOBTYPES;  i++)
                        _processStrategies[i] = autoArrivalJobFactory.getProcessStrategy(_context, i);
                }
                List<AutoArrivalJob> jobs = autoArrivalJobFactory.getJobs(_context, settings);
                setJobs(jobs);

                // Start thread processing
                if (!isThreadRunning()) {
                    Thread thread = new Thread(null, getDoBackgroundThreadProcessing(), TAG);
                    thread.start();
                }
            }
            catch (Exception ex)
            {
            }

            // Also reached after a swallowed exception, so the busy flag is released on every path
            // that took it.
            releaseRefreshTask();
            return null;
        }
    }

    // getDoBackgroundThreadProcessing()
    // ---------------------------------

    protected Runnable getDoBackgroundThreadProcessing() {
        return new Runnable() {
            @Override
            public void run() {
                setThreadRunning(true);
                try {
                    // Settings and jobs are re-read on each pass, so a refresh takes effect on the
                    // next tick. A job slot may be null when no job of that type was generated.
                    while (!isStopProcessing()) {
                        AutoArrivalSettings settings = getSettings();
                        AutoArrivalJob[] jobs = getJobs();
                        for (int i = 0; i< AutoArrivalJob.NO_OF_JOBTYPES; i++) {
                            _processStrategies[i].processJob(settings, jobs[i]);
                        }
                        doSleep(settings.getSamplingIntervalInMilliSecs());
                    }
                } catch (Exception ex) {
                }
                // Any exception ends the loop; clearing the flag lets the next refresh start a new
                // worker.
                setThreadRunning(false);
            }
        };
    }

    /**
     * An interrupt ends the sleep early and is swallowed; the caller carries on.
     */
    protected void doSleep(long milleSecs) {
        try {
            Thread.sleep(milleSecs);
        } catch (InterruptedException e) {
            return;
        }
    }
}
