/*
 * Maps the JSON keys showname and name onto two string fields.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ShowInfoElem {
    @SerializedName("showname")
    public String show_field_name;
    @SerializedName("name")
    public String field_name;
    public boolean hide_if_no_value = true;
}
