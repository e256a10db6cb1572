/*
 * Holds header, function_name and required settings read by Gson. The required flag stays false
 * when its key is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class CustomActivityDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("function_name")
    public String function_name;

    @SerializedName("required")
    public boolean required;
}
