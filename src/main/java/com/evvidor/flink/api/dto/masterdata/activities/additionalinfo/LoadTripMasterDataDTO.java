/*
 * Holds a header text and a required flag read by Gson; the JSON key "header" fills headerText.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class LoadTripMasterDataDTO {
    @SerializedName("header")
    public String headerText;

    @SerializedName("required")
    public boolean required;
}
