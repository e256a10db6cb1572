/*
 * Holds only a picklist id, kept as a string that defaults to "2608" when absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class TransportFormDTO {
    @SerializedName("picklist_id")
    public String picklist_id = "2608";
}
