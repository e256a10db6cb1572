/*
 * Holds a driver's ID and description, plus an additional_info string map that stays null when the
 * JSON has none.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class DriverDTO {
    @SerializedName("driver_id")
    public String driverId;
    @SerializedName("driver_description")
    public String driverDescription;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo = null;
}
