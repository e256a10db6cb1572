/*
 * Carries two string identifiers. The id field has no SerializedName, so Gson uses the key "id".
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class DataLoadDTO {
    @SerializedName("uniqueid1")
    public String uniqueid1;
    @SerializedName("uniqueid2")
    public String uniqueid2;


    public int id;

}
