package com.evvidor.flink.autoarrivalregistration;

import com.evvidor.flink.api.obj.Stop;

/**
 * Stop descriptor used by the auto arrival flow. The empty constructor marks "no stop" with an
 * empty id and -1 row ids.
 */
public class StopInfo
{
    private String _stopId;
    private double _latitude;
    private double _longitude;
    private double _stopRadius;
    private long   _tripRowId;
    private long   _stopRowId;
    private String _stopName;
    private int    _status;

    /**
     * @return the _stopId
     */
    public String getStopId()
    {
        return _stopId;
    }

    /**
     * @return the _latitude
     */
    public double getLatitude()
    {
        return _latitude;
    }

    /**
     * @return the _longitude
     */
    public double getLongitude()
    {
        return _longitude;
    }

    /**
     * @return the _stopRadius
     */
    public double getStopRadius()
    {
        return _stopRadius;
    }

    /**
     * @return the _tripRowId
     */
    public long getTripRowId()
    {
        return _tripRowId;
    }

    /**
     * @return the _stopRowId
     */
    public long getStopRowId()
    {
        return _stopRowId;
    }

    /**
     * @return the _stopName
     */
    public String getStopName()
    {
        return _stopName;
    }

    /**
     * @return the _status
     */
    public int getStatus()
    {
        return _status;
    }

    /**
     * @param status
     */
    public void setStatus(int status)
    {
        _status = status;
    }

    /**
     * Creates empty StopInfo
     */
    public StopInfo()
    {
        // An empty stop id is what AutoArrivalUtil.getStop and TestLocations treat as "no stop".
        this("", 0.0, 0.0, 0.0, -1, -1, "", 0);
    }

    /**
     * Creates new StopInfo.
     *
     * @param stopId stopId
     * @param stopRowId stopRowId
     */
    public StopInfo(String stopId, long stopRowId)
    {
        this(stopId, 0.0, 0.0, 0.0, -1, stopRowId, "", 0);
    }

    /**
     * Creates new StopInfo.
     *
     * @param stop stop
     */
    public StopInfo(Stop stop)
    {
        this(stop, 0.0);
    }

    /**
     * Creates new StopInfo.
     *
     * @param stop stop
     * @param stopRadius stop radius
     */
    public StopInfo(Stop stop, double stopRadius)
    {
        // stopGeocodeY is taken as latitude and stopGeocodeX as longitude.
        this(stop.stopId, stop.stopGeocodeY, stop.stopGeocodeX, stopRadius, stop.tripsRowId, stop.rowId, stop.stopName, stop.getStatus());
    }

    /**
     * Creates new StopInfo.
     *
     * @param stopId stop id
     * @param latitude latitude
     * @param longitude longitude
     * @param stopRadius stop radius
     * @param tripRowId trip row id
     * @param stopRowId stop row id
     * @param stopName stop name
     * @param status stop status
     */
    public StopInfo(String stopId, double latitude, double longitude, double stopRadius, long tripRowId,
                            long stopRowId, String stopName, int status)
    {
        _stopId = stopId;
        _latitude = latitude;
        _longitude = longitude;
        _stopRadius = stopRadius;
        _tripRowId = tripRowId;
        _stopRowId = stopRowId;
        _stopName = stopName;
        _status = status;
    }

    /**
     * Is location valid.
     * <br/>
     * Helper function that returns true if location valid and returns false otherwise
     *
     * @return true if location valid and false otherwise.
     */
    public boolean isValidLocation()
    {
        // Exactly (0.0, 0.0) counts as "no location", matching AutoArrivalStopInfo.
        if (_latitude != 0.0 || _longitude != 0.0)
            return true;
        else
            return false;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Identity is the stop id only; row id, trip and status are ignored. A non-StopInfo
        // argument throws ClassCastException, and a null one throws NullPointerException. hashCode
        // is not overridden, so hash-based collections do not follow this equality.
        return this._stopId.equals(((StopInfo) obj)._stopId);
    }
}
