/*
 * Holds a barcode profile read by Gson: a prefix, an expected total length, an accepted start
 * position and length, and a label type taken from the key "labeltype".
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class BarcodeProfileDTO {
    @SerializedName("prefix")
    public String prefix;

    /**
     * The int fields stay 0 when the JSON omits their key.
     */
    @SerializedName("total_length")
    public int total_length;

    @SerializedName("accept_startposition")
    public int accept_startposition;

    @SerializedName("accept_length")
    public int accept_length;

    @SerializedName("labeltype")
    public String labelType;
}
