/*
 * Maps JSON keys onto public fields through Gson, with the key field landing in fieldname;
 * simulateOK stays false when its key is absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ScanGotoOrderDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("name")
    public String name;
    @SerializedName("field")
    public String fieldname;
    @SerializedName("simulate_ok")
    public boolean simulateOK = false;
}
