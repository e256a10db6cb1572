/*
 * Holds header, function_name and required settings read by Gson. A missing "required" key leaves
 * the primitive at false.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ArrivalActivityDTO {

    @SerializedName("header")
    public String header;

    @SerializedName("function_name")
    public String function_name;

    @SerializedName("required")
    public boolean required;

}
