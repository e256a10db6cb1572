/*
 * Gson model for one compartment row: id, number, loaded indicator kept as an int, and shipment
 * number.
 */
package com.evvidor.flink.fragment.registrations.compartment.handler;

import com.google.gson.annotations.SerializedName;

public class CompartmentResultEntry {
    @SerializedName("compartment_id")
    public String compartment_id;
    @SerializedName("compartment_no")
    public int compartment_no;
    @SerializedName("shipment_loaded")
    public int shipment_loaded;
    @SerializedName("shipment_no")
    public String shipment_no;
}
