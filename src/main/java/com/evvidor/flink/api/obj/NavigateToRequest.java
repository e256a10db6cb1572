/*
 * Navigation target made of a trip row id with optional stop and order row ids. Every shorter
 * constructor delegates to the four-argument one, which fills -1 for each omitted id and false for
 * the flag.
 */
package com.evvidor.flink.api.obj;

public class NavigateToRequest {

    private long _tripsRowId;
    public long getTripsRowId() {
        return _tripsRowId;
    }
    public void setTripsRowId(long tripsRowId) {
        _tripsRowId = tripsRowId;
    }

    private long _stopsRowId;
    public long getStopsRowId() {
        return _stopsRowId;
    }
    public void setStopsRowId(long stopsRowId) {
        _stopsRowId = stopsRowId;
    }

    private long _ordersRowId;
    public long getOrdersRowId() {
        return _ordersRowId;
    }
    public void setOrdersRowId(long ordersRowId) {
        _ordersRowId = ordersRowId;
    }

    /**
     * It has no setter, so it is fixed when the object is built; only the trip-and-flag
     * constructor and the full constructor can make it true.
     */
    private boolean _forceStayInTripList;
    public boolean getForceStayInTripList() {
        return _forceStayInTripList;
    }

    public NavigateToRequest(long tripsRowId) {
        this(tripsRowId, -1 , -1, false);
    }

    public NavigateToRequest(long tripsRowId, long stopsRowId) {
        this(tripsRowId, stopsRowId, -1, false);
    }

    public NavigateToRequest(long tripsRowId, long stopsRowId, long ordersRowId) {
        this(tripsRowId, stopsRowId, ordersRowId, false);
    }

    /**
     * For example, new NavigateToRequest(7, true) yields trip 7, stop -1, order -1 and the stay
     * flag set.
     */
    public NavigateToRequest(long tripsRowId, boolean forceStayInTripList) {
        this(tripsRowId, -1 , -1, forceStayInTripList);
    }

    public NavigateToRequest(long tripsRowId, long stopsRowId, long ordersRowId, boolean forceStayInTripList) {
        _tripsRowId = tripsRowId;
        _stopsRowId = stopsRowId;
        _ordersRowId = ordersRowId;
        _forceStayInTripList = forceStayInTripList;
    }

}
