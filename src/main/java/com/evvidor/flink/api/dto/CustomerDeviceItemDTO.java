/*
 * Maps one JSON item that pairs a numeric customer number with a device key, a customer name and a
 * group name.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class CustomerDeviceItemDTO {
    @SerializedName("customer_no")
    public int customerNo;
    /**
     * These keys are PascalCase, unlike customer_no, so they must match the JSON exactly.
     */
    @SerializedName("DeviceKey")
    public String deviceKey;
    @SerializedName("CustomerName")
    public String customerName;
    @SerializedName("GroupName")
    public String groupName;
}
