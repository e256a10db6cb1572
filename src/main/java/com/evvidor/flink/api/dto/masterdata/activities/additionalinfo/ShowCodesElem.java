/*
 * One entry of a showcodes_elem list: JSON showname fills show_field_name and name fills
 * field_name.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class ShowCodesElem {
    @SerializedName("showname")
    public String show_field_name;
    @SerializedName("name")
    public String field_name;
}
