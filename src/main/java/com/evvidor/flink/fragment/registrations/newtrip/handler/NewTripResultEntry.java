/*
 * One exported stop for Gson: trip id, shipment number and stop type under their JSON keys.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import com.google.gson.annotations.SerializedName;

public class NewTripResultEntry {

    @SerializedName("TurGuid")
    public String turGuid;

    @SerializedName("LeveringNo")
    public String leveringNo;

    @SerializedName("StopType")
    public String stopType;

}
