/*
 * Runs the temperature jobs on one long-lived background thread. ping starts a RefreshTask. If the
 * user is logged out, the task stops processing; otherwise it stores fresh jobs by type and starts
 * the worker if none is running. The worker then calls each type's handler with its job every 500
 * ms until processing stops. The singleton, the handler array built once in the constructor, and
 * the static _busy flag guarding refreshes are shared by all callers.
 */
package com.evvidor.flink.temperature.updater;

import android.content.Context;
import android.os.AsyncTask;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.temperature.TemperatureUtil;

import java.util.List;

public class TemperatureUpdaterManager {
	
	private static final String TAG = "AutoArrivalManager";
	
	// static

	private static TemperatureUpdaterManager _temperatureUpdaterManager = null;

	/**
	 * A static try-lock, so a RefreshTask that overlaps another skips its work instead of running
	 * twice.
	 */
	private static boolean _busy = false;

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls get the same
	 * object.
	 */
	private static synchronized TemperatureUpdaterManager getTemperatureUpdaterManager(){
		if (_temperatureUpdaterManager == null){
			_temperatureUpdaterManager = new TemperatureUpdaterManager();
		}
		return _temperatureUpdaterManager;
	}

	/**
	 * Both request methods go straight to static handler state, so they work whether or not the
	 * manager exists yet.
	 */
	public static void requestTemperatureUpdate(Context context){
		TemperatureUpdaterJobProcessStrategy.requestUpdate(context);
	}

	public static void requestLogoff(){
		TemperatureLogoffJobProcessStrategy.requestLogoff();
	}

	// singleton
	public static void ping() {
		// Only a refresh sets processing back on, so after a logged-out refresh has ended the
		// worker, a later ping is needed to restart it.
		getTemperatureUpdaterManager().refresh();
	}

	private Context _context = null;

	private BaseTemperatureUpdaterJob[] _jobs = null;

	/**
	 * One handler per job type, indexed by the type constant. The same instances are reused for
	 * the manager's whole life.
	 */
	private volatile BaseTemperatureUpdaterJobProcessStrategy[] _processStrategies = new BaseTemperatureUpdaterJobProcessStrategy[BaseTemperatureUpdaterJob.NO_OF_JOBTYPES];
	private volatile boolean _threadIsRunning;
	private volatile boolean _stopProcessing;


	private TemperatureUpdaterManager() {
		_context = FlinkApplication.getInstance().getApplicationContext();

		// get processStrategies
		_processStrategies = new BaseTemperatureUpdaterJobProcessStrategy[BaseTemperatureUpdaterJob.NO_OF_JOBTYPES];
		// Index i is used as the job type, so the constants must stay 0 to NO_OF_JOBTYPES - 1. The
		// job slots created next start as null, and the handlers receive those nulls until a
		// refresh stores jobs.
		for (int i=0; i<BaseTemperatureUpdaterJob.NO_OF_JOBTYPES; i++) {
			_processStrategies[i] = TemperatureUpdaterJobFactory.getProcessStrategy(_context, i);
		}

		// get jobs
		_jobs = new BaseTemperatureUpdaterJob[BaseTemperatureUpdaterJob.NO_OF_JOBTYPES];
		_threadIsRunning = false;
		_stopProcessing = false;
	}

	private synchronized void setJobs(List<BaseTemperatureUpdaterJob> jobs) {
		for (BaseTemperatureUpdaterJob job : jobs) {
			// Stores jobs by type, so a later list replaces earlier jobs, and an empty list leaves
			// the old ones in place.
			_jobs[job.getJobType()] = job;
		}
	}

	private synchronized BaseTemperatureUpdaterJob[] getJobs() {
		// Copies the slots under the lock, so the worker iterates over a snapshot that setJobs
		// cannot change mid-pass.
		BaseTemperatureUpdaterJob[] result = new BaseTemperatureUpdaterJob[BaseTemperatureUpdaterJob.NO_OF_JOBTYPES];
		for (int i=0; i<BaseTemperatureUpdaterJob.NO_OF_JOBTYPES; i++) {
			result[i] = _jobs[i];
		}
		return result;
	}

	public boolean isStopProcessing() {
		return _stopProcessing;
	}

	public void setStopProcessing(boolean stopProcessing) {
		this._stopProcessing = stopProcessing;
	}

	public boolean isThreadRunning() {
		return _threadIsRunning;
	}

	public void setThreadRunning(boolean threadIsRunning) {
		this._threadIsRunning = threadIsRunning;
	}

	private synchronized void refresh() {
		// Returns at once; the refresh work runs in doInBackground.
		new RefreshTask().execute();
	}

	private class RefreshTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If another refresh is in progress, this one does nothing and leaves the lock
				// alone.
				if (!requestRefreshTask()) {
					return null;
				}

				// get stopProcessing
				setStopProcessing(!TemperatureUtil.getTemperatureUtil(_context).isLogined());
				// Setting the stop flag also ends a running worker, which checks it on each loop.
				if (isStopProcessing()) {
					releaseRefreshTask();
					return null;
				}

				// get jobs and set to _jobs
				List<BaseTemperatureUpdaterJob> jobs = TemperatureUpdaterJobFactory.getJobs(_context);
				// Jobs are stored before the thread check, so a newly started worker's first pass
				// already sees them.
				setJobs(jobs);

				// thread
				if (!isThreadRunning()) {
					// new thread with doProcessing as runnable
					new Thread(null, getDoBackgroundThreadProcessing(), "TemperatureUpdaterManager").start();
				}
			} catch (Exception ex) {
			}
			// Reached both on the normal path and after a swallowed exception, so the lock taken
			// above is released.
			releaseRefreshTask();
			return null;
		}

	}

	// static private synchronized !!!
	private static synchronized boolean requestRefreshTask() {
		if (_busy) {
			return false;
		}
		_busy = true;
		return true;
	}

	// static private synchronized !!!
	private static synchronized void releaseRefreshTask() {
		_busy = false;
	}

	/**
	 *
	 * @return runnable that processes the jobs until processing is stopped
	 */
	protected Runnable getDoBackgroundThreadProcessing() {
		return new Runnable() {
			@Override
			public void run() {
				// Marks the worker as running, so later refreshes do not start another one.
				setThreadRunning(true);

				try {
					// Checked again each cycle, so a refresh that finds the user logged out ends
					// the loop after at most one pass and one sleep.
					while (!isStopProcessing()) {
						// get jobs
						BaseTemperatureUpdaterJob[] jobs = getJobs();

						// process jobs
						for (int i=0; i<BaseTemperatureUpdaterJob.NO_OF_JOBTYPES; i++) {
							// Each handler decides for itself whether to act, using its own static
							// flags and schedule.
							_processStrategies[i].processJob(jobs[i]);
						}

						// A 500 ms poll; the update handler's schedule decides when a fetch
						// actually happens.
						doSleep(500);
					}
				} catch (Exception ex) {
				}
				// Also reached after a swallowed exception, so a later refresh can start a new
				// worker.
				setThreadRunning(false);
			}
		};
	}

	protected void doSleep(long millis) {
		try {
			// An interrupt only shortens the sleep. The loop carries on, and catching the
			// exception leaves the thread's interrupt status cleared.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}


}
