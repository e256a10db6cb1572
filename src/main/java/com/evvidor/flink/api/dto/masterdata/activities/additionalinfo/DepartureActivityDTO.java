/*
 * Holds a header and a required flag read by Gson; required stays false when its key is absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class DepartureActivityDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;
}
