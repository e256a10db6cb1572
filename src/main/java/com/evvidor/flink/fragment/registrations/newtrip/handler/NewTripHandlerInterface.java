/*
 * Operations the new-trip screen needs from its data layer: tracking a pending reorder, saving the
 * order, approving, deleting a shipment, loading the stops and exporting them as JSON.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import java.util.ArrayList;
import java.util.List;

public interface NewTripHandlerInterface {

    boolean getSequenceChanged();

    void setSequenceChanged(boolean sequenceChanged);

    public boolean approveNewTrip(ArrayList<NewTripDTOInterface> newTripDTOs);

    public boolean UpdateSequence(ArrayList<NewTripDTOInterface> newTripDTOs);

    public void deleteShipment(String shipmentNo);

    public List<NewTripDTOInterface> getNewTripDTOs();

    public String toJson();

}
