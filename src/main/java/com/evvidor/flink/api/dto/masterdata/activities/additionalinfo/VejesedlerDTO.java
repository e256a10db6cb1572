/*
 * Gson target with a header, a required flag, and the field name read from the JSON key
 * vejesedler_field into fieldtoshow.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class VejesedlerDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("required")
    public boolean required;
    @SerializedName("vejesedler_field")
    public String fieldtoshow;
}
