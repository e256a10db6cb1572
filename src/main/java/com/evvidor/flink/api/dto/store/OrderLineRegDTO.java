/*
 * Registers a value for one order line: an optional number, a pick item id and free text; number
 * stays null when its key is absent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class OrderLineRegDTO {
    @SerializedName("order_line_id")
    public String orderLineId;

    @SerializedName("number")
    public Double number;

    @SerializedName("pickitem_id")
    public String pickitemId;

    @SerializedName("text")
    public String text;
}
