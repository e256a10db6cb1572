/*
 * Holds one delivery of a stop: its transport number and its sequence number, both as text. The
 * sequence number may be null and can be replaced after construction.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard;

import com.evvidor.flink.fragment.registrations.stopsequence.handler.BaseStopSequenceDelivery;

public class StandardStopSequenceDelivery extends BaseStopSequenceDelivery {

    private String _transportNo;
    private String _sequenceNo;

    public String getTransportNo() { return _transportNo; }
    public String getSequenceNo() { return _sequenceNo; }
    public void setSequenceNo(String sequenceNo) { _sequenceNo = sequenceNo; }

    public StandardStopSequenceDelivery(String transportNo, String sequenceNo) {
        _transportNo = transportNo;
        _sequenceNo = sequenceNo;
    }
}
