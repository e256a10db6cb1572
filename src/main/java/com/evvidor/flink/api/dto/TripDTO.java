/*
 * Holds one trip record read through Gson, and gives its additional_info map to the
 * BaseAdditionalInfo contract by overriding getAdditionalInfo.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.Map;

public class TripDTO extends BaseAdditionalInfo {

    @SerializedName("trip_id")
    public String tripId;

    @SerializedName("customer_no")
    public long customerNo;

    @SerializedName("trip_type")
    public String tripType;

    @SerializedName("updated")
    public String tripUpdated;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo;

    /**
     * Returns the map Gson filled; it is null when the JSON has no additional_info key.
     */
    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
}
