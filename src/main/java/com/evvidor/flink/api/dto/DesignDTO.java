/*
 * Describes a design, keyed by customer number, design type and ID, and the order, order line and
 * stop types.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class DesignDTO {
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("design_type")
    public String designType;
    @SerializedName("design_id")
    public String designId;
    @SerializedName("order_type")
    public String orderType;
    @SerializedName("order_line_type")
    public String orderLineType;
    @SerializedName("stop_type")
    public String stopType;

    /**
     * Gson skips these transient fields. Of the four, only sorting has a default, an empty string
     * rather than null.
     */
    transient public String designXml;
    transient public Long rowId;
    transient public String sorting = "";
    transient public String subType;
}
