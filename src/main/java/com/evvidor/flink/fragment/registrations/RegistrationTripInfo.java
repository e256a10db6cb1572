package com.evvidor.flink.fragment.registrations;

import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;

/**
 * Holds the trip, stop and order a registration belongs to.
 */
public class RegistrationTripInfo {

    //region Properties
    public Trip getTrip() {
        return _trip;
    }

    Stop getStop() {
        return _stop;
    }

    Order getOrder() {
        return _order;
    }

    private Trip _trip;
    private Stop _stop;
    private Order _order;
    //endregion

    //region Constructor
    public RegistrationTripInfo(Trip trip, Stop stop, Order order) {
        _trip = trip;
        _stop = stop;
        _order = order;
    }
    //endregion
}
