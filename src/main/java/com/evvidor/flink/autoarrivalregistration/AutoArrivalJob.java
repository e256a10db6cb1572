/*
 * Holds a job's type number and an enabled flag; the type constants 0 to 3 also serve as indexes
 * into per-type arrays of size NO_OF_JOBTYPES (4) in AutoArrivalManager.
 */
package com.evvidor.flink.autoarrivalregistration;

public abstract class AutoArrivalJob {
    private int _jobType;
    private volatile boolean _enabled;

    public int getJobType() { return _jobType; }

    public boolean isEnabled() {return _enabled;}
    public void setEnabled(boolean value) {_enabled = value;}

    public static final int JOBTYPE_ARRIVED_AND_STOPPED = 0;
    public static final int JOBTYPE_DEPARTURE = 1;
    public static final int JOBTYPE_ENTER_GEOFENCE = 2;
    public static final int JOBTYPE_LEAVE_GEOFENCE = 3;
    public static final int NO_OF_JOBTYPES = 4;

    /**
     * Builds the name from the type number, e.g. type 2 gives "AutoArrivalJobType2".
     */
    public String getJobName() {
        return "AutoArrivalJobType" + getJobType();
    }

    public AutoArrivalJob(int jobType, boolean enabled) {
        _jobType = jobType;
        _enabled = enabled;
    }
}
