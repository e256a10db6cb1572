/*
 * Records a shipment number and an assignment flag for one numbered compartment; the compartment
 * id and container row id are transient and never sent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class CompartmentRegDTO {
    @SerializedName("no")
    public int no;

    @SerializedName("shipment_no")
    public String shipment_no;

    @SerializedName("shipment_tildelt")
    public boolean shipment_tildelt;

    public transient String compartment_id;

    public transient Long container_row_id;
}
