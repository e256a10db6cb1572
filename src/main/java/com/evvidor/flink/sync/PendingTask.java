/*
 * Base class for the units of work that the sync pass runs: it holds a Context for subclasses,
 * does not report progress, and never reports itself as cancelled.
 */
package com.evvidor.flink.sync;

import android.content.Context;

import com.evvidor.flink.progress.TaskCallback;

public abstract class PendingTask implements TaskCallback {

	protected Context context;

	public PendingTask(Context context) {
		this.context = context;
	}

	@Override
	public void publishTaskProgress(CharSequence msg) {
		//do nothing in service
	}

	@Override
	public boolean isTaskCancelled() {
		return false;
	}

	public abstract void doTask() throws Exception;
}
