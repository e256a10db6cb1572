/*
 * Holds a job's type code and an enabled flag. The type constants also serve as array indexes in
 * the manager and factory, and NO_OF_JOBTYPES sizes those arrays.
 */
package com.evvidor.flink.temperature.updater;

public class BaseTemperatureUpdaterJob {
	
	public static final int JOBTYPE_UPDATE_TEMPERATURE = 0;
	public static final int JOBTYPE_LOGOFF = 1;
	public static final int NO_OF_JOBTYPES = 2;

	private int _jobType;
	/**
	 * Volatile so that when one thread clears the flag, the worker thread reading it sees the
	 * change.
	 */
	private volatile boolean _enabled;
	
	public int getJobType() {
		return _jobType;
	}
	
	public boolean isEnabled() {
		return _enabled;
	}
	
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	public BaseTemperatureUpdaterJob(int jobType, boolean enabled) {
		super();
		_jobType = jobType;
		_enabled = enabled;
	}
	
	public static String AddExtraInfoId(String injString, int id) {
		return injString + id;
	}
	
	public String getJobName() {
		// Appends the numeric type, so type 1 gives TemperatureUpdaterJobType1.
		return "TemperatureUpdaterJobType" + getJobType();
	}
	

}
