/*
 * Holds a header text and a required flag that Gson reads from JSON; the JSON key "header" fills
 * the field headerText.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ActivateTripMasterDataDTO {
    @SerializedName("header")
    public String headerText;

    @SerializedName("required")
    public boolean required;
}
