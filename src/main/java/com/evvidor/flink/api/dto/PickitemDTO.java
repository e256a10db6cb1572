/*
 * Gson maps one pick item from JSON. pickitemGrp and pickitemList have no annotation, so they are
 * matched by field name and default to empty.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PickitemDTO {
    public String pickitemGrp = "";
    public String pickitemList = "";

    @SerializedName("additional_info")
    public Map<String,String> additionalInfo = null;

    @SerializedName("pickitem_id")
    public String pickitemId;

    @SerializedName("keyid")
    public String pickitemKeyId;

    @SerializedName("pickitem_value")
    public String pickitemValue;

    @SerializedName("pickitem_sortno")
    public int pickitemSortNo;
}
