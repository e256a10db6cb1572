/*
 * Wraps the JSON "items" array of customer-device entries so Gson can read it.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerDeviceResponseDTO {
    @SerializedName("items")
    public List<CustomerDeviceItemDTO> items;
}
