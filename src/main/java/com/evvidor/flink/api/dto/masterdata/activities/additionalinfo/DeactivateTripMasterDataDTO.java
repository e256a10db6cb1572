/*
 * Holds only a header text, read by Gson from the JSON key "header".
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class DeactivateTripMasterDataDTO {
    @SerializedName("header")
    public String headerText;
}
