package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only the header for the transport form remark step.
 */
public class TransportFormRemarkDTO {
    @SerializedName("header")
    public String header;
}
