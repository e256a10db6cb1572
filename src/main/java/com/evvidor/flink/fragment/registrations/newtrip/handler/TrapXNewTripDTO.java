/*
 * Value object for one new-trip stop built from a database row, with a description text for the
 * list. The description uses the context to turn the order type into stop-type text through
 * TrapXStopType.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import android.content.Context;

import com.evvidor.flink.utils.trapxutils.TrapXStopType;

public class TrapXNewTripDTO implements NewTripDTOInterface {

    private Context _context;
    private int _id;
    private int _sequenceNo;
    private String _tripId;
    private String _shipmentNo;
    private String _materialName;
    private String _orderType;
    public String _kg;

    public TrapXNewTripDTO(Context context,
                           int id,
                           String tripId,
                           int sequence,
                           String shipmentNo,
                           String materialName,
                           String orderType,
                           String kg
    ) {
        this._context = context;
        this._id = id;
        this._tripId = tripId;
        this._sequenceNo = sequence;
        this._shipmentNo = shipmentNo;
        this._materialName = materialName;
        this._orderType = orderType;
        this._kg = kg;
    }

    public int getId() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getTripId() {
        return this._tripId;
    }

    public void setTripId(String tripId) {
        this._tripId = tripId;
    }

    public int getSequenceNo() {
        return this._sequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        this._sequenceNo = sequenceNo;
    }

    public String getShipmentNo() {
        return this._shipmentNo;
    }

    @Override
    public String getMaterialName() {
        return null;
    }

    @Override
    public void setMaterialName(String materialName) {

    }

    public String getOrderType() {
        return this._orderType;
    }

    public void setOrderType(String orderType) {
        this._orderType = orderType;
    }

    public String getKg() {
        return this._kg;
    }

    public void setKg(String kg) {
        this._kg = kg;
    }

    public void setShipmentNo(String shipmentNo) {
        this._shipmentNo = shipmentNo;
    }

    /**
     * Builds three lines: "Leveringsnr. " with the shipment number and stop-type text, then the
     * material name, then the weight followed by " kg". Example: shipment "5001" and kg "40" give
     * a first line starting "Leveringsnr. 5001 " and a last line "40 kg". The material comes from
     * the constructor value, not from getMaterialName.
     */
    public String getDescription() {
        CharSequence stopType = TrapXStopType.getStopTypeText(_context, _orderType);
        return "Leveringsnr. " + _shipmentNo + " " + stopType + "\n" + _materialName + "\n" + _kg +" kg";
    }

    /**
     * Delegates so the object prints the same text as its list row.
     */
    public String toString() {
        return getDescription();
    }
}
