/*
 * Defines one order-line column read by Gson: its name, display name, forced type, per-id edit
 * rules, picklist id, read-only and required flags, decimal count, filter visibility, and bounds.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderLineContentDTO {
    @SerializedName("name")
    public String name;

    @SerializedName("displayname")
    public String displayname;

    @SerializedName("forcetype")
    public String forcetype;

    /**
     * Stays null when the "edit" key is absent; each entry is an OrderLineEditDTO.
     */
    @SerializedName("edit")
    public List<OrderLineEditDTO> edit;

    @SerializedName("picklistid")
    public String picklistid;

    @SerializedName("readonly")
    public boolean readonly;

    @SerializedName("required")
    public boolean required;

    @SerializedName("decimals")
    public int decimals;

    @SerializedName("hide_filter")
    public boolean hideFilter = false;

    /**
     * The JSON keys "minvalue"/"maxvalue" map to the fields xminValue/xmaxValue, which default to
     * an empty string, not null.
     */
    @SerializedName("minvalue")
    public String xminValue = "";

    @SerializedName("maxvalue")
    public String xmaxValue = "";
}
