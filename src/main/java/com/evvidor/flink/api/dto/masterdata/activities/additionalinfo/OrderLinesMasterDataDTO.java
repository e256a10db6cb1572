/*
 * Holds an order-lines setting read by Gson: header, required flag, picklist id, and the type and
 * group given to added order lines.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class OrderLinesMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("picklist_id")
    public String picklistId;

    /**
     * The added type and group stay null when their keys are absent.
     */
    @SerializedName("added_order_line_type")
    public String addedOrderLineType;

    @SerializedName("added_order_line_group")
    public String addedOrderLineGroup;
}
