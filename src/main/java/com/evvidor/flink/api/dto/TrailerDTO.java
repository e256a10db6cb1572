/*
 * Holds one trailer record, with its id, customer number and description, read through Gson.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class TrailerDTO {
    @SerializedName("trailer_id")
    public String trailerId;
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("trailer_description")
    public String trailerDescription;
}
