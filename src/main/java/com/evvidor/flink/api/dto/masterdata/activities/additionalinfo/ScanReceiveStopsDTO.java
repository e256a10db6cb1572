/*
 * Gson target for a header, a field name and the barcodeexist flag, which stays false when its
 * JSON key is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ScanReceiveStopsDTO {
    @SerializedName("header")
    public String header;
    @SerializedName("field")
    public String field;
    @SerializedName("barcodeexist")
    public boolean barcodeexist = false;
}
