package com.evvidor.flink.autoarrivalregistration;

/**
 * Immutable snapshot of one stop's position and fence radius, keyed by trip and stop row ids. The
 * radius is stored as given with no unit conversion.
 */
public class AutoArrivalStopInfo
{
    private double _latitude;
    private double _longitude;
    private double _stopRadius;
    private long   _tripRowId;
    private long   _stopRowId;

    /**
     * Creates a new auto arrival destination
     *
     * @param latitude latitude
     * @param longitude longitude
     * @param stopRadius stop radius
     * @param tripRowId trip row id
     * @param stopRowId stop row id
     */
    public AutoArrivalStopInfo(double latitude, double longitude, double stopRadius, long tripRowId, long stopRowId)
    {
        _latitude = latitude;
        _longitude = longitude;
        _stopRadius = stopRadius;
        _tripRowId = tripRowId;
        _stopRowId = stopRowId;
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
     * Is location valid.
     * <br/>
     * Helper function that returns true if location valid and returns false otherwise
     *
     * @return true if location valid and false otherwise.
     */
    public boolean isValidLocation()
    {
        // Exactly (0.0, 0.0) counts as "no location". Any other pair is valid, even if only one
        // coordinate is zero, e.g. (0.0, 12.5).
        if (_latitude != 0.0 || _longitude != 0.0)
            return true;
        else
            return false;
    }
}
