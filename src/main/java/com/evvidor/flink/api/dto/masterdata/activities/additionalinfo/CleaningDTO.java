/*
 * Holds one picklist_id read by Gson, which falls back to "2701" when the key is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class CleaningDTO {
    @SerializedName("picklist_id")
    public String picklist_id = "2701";
}
