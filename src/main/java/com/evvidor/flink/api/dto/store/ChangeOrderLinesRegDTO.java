/*
 * Describes a change to one order line for Gson, carrying its id, type, group, a function value
 * and a list of key/value content pairs.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChangeOrderLinesRegDTO {

    @SerializedName("order_line_id")
    public String orderLineId;

    @SerializedName("order_line_type")
    public String orderLineType;

    @SerializedName("group")
    public String group;

    @SerializedName("extraFunction")
    public String function;

    @SerializedName("content")
    public List<ContentPairRegDTO> content;
}
