/*
 * Holds one vehicle record read through Gson; additionalInfo stays null unless the JSON supplies
 * it.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class VehicleDTO {
    @SerializedName("vehicle_id")
    public String vehicleId;

    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("vehicle_description")
    public String vehicleDescription;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo = null;
}
