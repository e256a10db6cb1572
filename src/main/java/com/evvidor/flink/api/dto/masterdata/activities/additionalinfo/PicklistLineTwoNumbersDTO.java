/*
 * Holds one picklist line read by Gson: a show flag, a pick item value, and two edit values from
 * edit_value1 and edit_value2.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class PicklistLineTwoNumbersDTO {
    @SerializedName("show")
    public boolean show;

    @SerializedName("list_pickitemvalue")
    public String list_pickitemvalue;

    @SerializedName("edit_value1")
    public String edit_value1;

    @SerializedName("edit_value2")
    public String edit_value2;
}
