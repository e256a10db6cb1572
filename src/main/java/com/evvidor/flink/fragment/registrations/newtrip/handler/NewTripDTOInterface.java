/*
 * Accessors for one stop of a new trip: database id, sequence position, trip id, shipment number,
 * order type, material name and weight text, plus a display description.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

public interface NewTripDTOInterface {
    String getDescription();
    int getId();
    void setId(int id);
    int getSequenceNo();
    void setSequenceNo(int sequence);
    String getTripId();
    void setTripId(String tripId);
    String getShipmentNo();
    void setShipmentNo(String shipmentNo);
    String getOrderType();
    void setOrderType(String orderType);
    String getMaterialName();
    void setMaterialName(String materialName);
    String getKg();
    void setKg(String kg);
}
