/*
 * Mutable record that pairs a stop id with its enter/leave state. The handler stores these records
 * and persists them.
 */
package com.evvidor.flink.autoarrivalregistration.nonsequenced;

public class StopEnterLeaveState {

    /**
     * State codes that are stored as ints in settings. NONE is 0, ENTERED is 1 and LEFT is 2.
     */
    public static final int NONE = 0;
    public static final int ENTERED = 1;
    public static final int LEFT = 2;

    /**
     * Set from the entry's list position when it is loaded or created.
     */
    private int _id;
    private String _stopId;
    private int _enterLeaveState;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public String getStopId() {
        return _stopId;
    }

    public void setStopId(String stopId) {
        _stopId = stopId;
    }

    public int getEnterLeaveState() {
        return _enterLeaveState;
    }

    public void setEnterLeaveState(int enterLeaveState) {
        _enterLeaveState = enterLeaveState;
    }

    public StopEnterLeaveState(int id, String stopId, int enterLeaveState) {
        _id = id;
        _stopId = stopId;
        _enterLeaveState = enterLeaveState;
    }

}
