/*
 * Holds one line for a paired picklist, read by Gson: a show flag and two pick item values taken
 * from two separate list keys.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class PicklistLinePicklistDTO {
    @SerializedName("show")
    public boolean show;

    @SerializedName("list_pickitemvalue")
    public String list_pickitemvalue;

    @SerializedName("list_pick2itemvalue")
    public String list_pick2itemvalue;
}
