/*
 * Holds a header plus the showcodes_elem list of ShowCodesElem entries; the list stays null if
 * that key is absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowCodes {
    @SerializedName("header")
    public String header;
    @SerializedName("showcodes_elem")
    public List<ShowCodesElem> elements = null;
}
