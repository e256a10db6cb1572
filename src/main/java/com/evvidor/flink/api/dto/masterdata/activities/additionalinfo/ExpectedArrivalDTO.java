/*
 * Holds only a header text read by Gson.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ExpectedArrivalDTO {
    @SerializedName("header")
    public String header;
}
