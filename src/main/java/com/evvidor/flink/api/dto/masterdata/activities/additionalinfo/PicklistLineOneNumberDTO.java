/*
 * Holds one picklist line read by Gson: a show flag, a pick item value and one edit value, each
 * string null when its key is missing.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class PicklistLineOneNumberDTO {
    @SerializedName("show")
    public boolean show;

    @SerializedName("list_pickitemvalue")
    public String list_pickitemvalue;

    @SerializedName("edit_value1")
    public String edit_value1;
}
