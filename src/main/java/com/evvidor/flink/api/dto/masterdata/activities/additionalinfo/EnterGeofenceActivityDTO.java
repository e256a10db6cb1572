/*
 * Holds a single function_name read by Gson from the JSON key of the same name.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class EnterGeofenceActivityDTO {
    @SerializedName("function_name")
    public String function_name;
}
