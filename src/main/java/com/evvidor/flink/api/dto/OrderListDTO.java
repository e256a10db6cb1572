/*
 * Status summary of an order: order ID, last activity level and activity IDs, the status string,
 * and the stop and order customer numbers with the stop ID.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class OrderListDTO {
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("last_activity_level_id")
    public String lastActivityLevelId;
    @SerializedName("last_know_activity_id")
    public String lastKnowActivityId;
    /**
     * The Java name differs from the JSON key "status".
     */
    @SerializedName("status")
    public String receivedStatus;
    @SerializedName("stop_customer_no")
    public long stopCustomerNo;
    @SerializedName("stop_id")
    public String stopId;
    @SerializedName("order_customer_no")
    public long orderCustomerNo;
}
