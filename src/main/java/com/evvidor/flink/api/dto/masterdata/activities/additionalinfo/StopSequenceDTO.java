/*
 * Gson target carrying only a header string, read from the JSON key header.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class StopSequenceDTO {
    @SerializedName("header")
    public String header;
}
