/*
 * Keeps one process-wide registry of running ProgressDialogAsyncTasks, each keyed to the class
 * name of the dialog interface it started with. A UI object can then find its task by class alone,
 * even when it is a different instance, and cancel it, attach itself to it or detach from it.
 * Tasks add themselves before showing the dialog and remove themselves once they finish or are
 * cancelled.
 */
package com.evvidor.flink.progress;

import java.util.HashMap;

public class ProgressBinder {
	
	protected ProgressBinder() {
	}
	
	private static ProgressBinder instance;
	
	/**
	 * Double-checked lazy creation; the outer check skips the lock once the instance exists.
	 */
	public static ProgressBinder getInstance() {
		if (instance == null) {
			synchronized (ProgressBinder.class) {
				if (instance == null) {
					instance = new ProgressBinder();
				}
			}
		}
		return instance;
	}
	
	private HashMap<ProgressDialogAsyncTask<?, ?>, String> progressDialogAsyncTaskMap = new HashMap<ProgressDialogAsyncTask<?, ?>, String>();
	
	public synchronized void registerTask(ProgressDialogAsyncTask<?, ?> task) {
		// The class name is captured here, so the task's dialog interface must be non-null when it
		// registers.
		progressDialogAsyncTaskMap.put(task, task.getProgressDialogInterface().getClass().getName());
	}

	public synchronized void unregisterTask(ProgressDialogAsyncTask<?, ?> task) {
		progressDialogAsyncTaskMap.remove(task);
	}
	
	public synchronized boolean cancelTask(ProgressDialogInterface pdi) {
		ProgressDialogAsyncTask<?, ?> task = findAsyncTask(pdi);
		if (task != null) {
			task.cancel(false);
			return true;
		}
		return false;
	}
	
	public synchronized boolean bindTask(ProgressDialogInterface pdi) {
		ProgressDialogAsyncTask<?, ?> task = findAsyncTask(pdi);
		if (task != null) {
			task.registerProgressDialogInterface(pdi);
			return true;
		} else {
			// With no running task for this class, any leftover dialog is hidden.
			pdi.hideProgressDialog();
		}
		return false;
	}

	public synchronized boolean unbindTask(ProgressDialogInterface pdi) {
		ProgressDialogAsyncTask<?, ?> task = findAsyncTask(pdi);
		if (task != null) {
			task.unregisterProgressDialogInterface(pdi);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first task whose recorded class name matches; if several tasks share one class,
	 * which one is found depends on HashMap order.
	 */
	private ProgressDialogAsyncTask<?, ?> findAsyncTask(ProgressDialogInterface pdi) {
		String haveClazz = pdi.getClass().getName();
		for (ProgressDialogAsyncTask<?, ?> task : progressDialogAsyncTaskMap.keySet()) {
			if (haveClazz.equals(progressDialogAsyncTaskMap.get(task))) {
				return task;
			}
		}
		return null;
	}
}
