/*
 * A grid cell with a cell ID, a column key ID and an additional_info map, which it hands to
 * BaseAdditionalInfo through getAdditionalInfo.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.adapter.BaseAdditionalInfo;

import java.util.Map;

public class OrderGridCellDTO extends BaseAdditionalInfo{
    @SerializedName("cell_id")
    public String cellId;
    @SerializedName("column_keyid")
    public String columnKeyId;
    @SerializedName("additional_info")
    public Map<String, String> additionalInfo;

    /**
     * Returns the stored map, or null if the JSON had no additional_info.
     */
    @Override
    public Map<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
}
