/*
 * Holds one picklist: an id, its items built as PickitemDTO objects, and an optional string map.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class PicklistDTO {
    @SerializedName("picklist_id")
    public String picklistId;

    @SerializedName("pickitems")
    public List<PickitemDTO> pickitems;

    @SerializedName("additional_info")
    public Map<String, String> additionalInfo = null;
}
