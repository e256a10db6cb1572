/*
 * Pairs two string identifiers with a data string, which is sent under the key "data".
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class DataSaveDTO {
    @SerializedName("uniqueid1")
    public String uniqueid1;
    @SerializedName("uniqueid2")
    public String uniqueid2;

    @SerializedName("data")
    public String data;
}
