/*
 * Holds an id, an order type and an order-line type read by Gson; each one stays null when its key
 * is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class OrderLineDefaultValuesDTO {
    @SerializedName("id")
    public String id;

    @SerializedName("ordertype")
    public String ordertype;

    @SerializedName("orderlinetype")
    public String orderlinetype;
}
