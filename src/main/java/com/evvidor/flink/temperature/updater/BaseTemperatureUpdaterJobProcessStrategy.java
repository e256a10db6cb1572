/*
 * Base for the per-type handlers that the manager's worker thread calls, on every pass, with the
 * current job of their type.
 */
package com.evvidor.flink.temperature.updater;

import android.content.Context;

public abstract class BaseTemperatureUpdaterJobProcessStrategy {

	private volatile Context _context = null;

	public BaseTemperatureUpdaterJobProcessStrategy(Context context) {
		super();
		_context = context;
	}

	public Context getContext() {
		return _context;
	}

	public void setContext(Context context) {
		this._context = context;
	}

	protected boolean isEnabled(BaseTemperatureUpdaterJob job) {
		// Treats a null job as disabled. The worker passes null when no job of that type has been
		// stored.
		return job != null && job.isEnabled();
	}

	public abstract void processJob(BaseTemperatureUpdaterJob job);
	

}
