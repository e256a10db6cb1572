/*
 * Holds a header plus the showinfo_elem list of ShowInfoElem entries; the list stays null if that
 * key is absent.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowInfo {
    @SerializedName("header")
    public String header;
    @SerializedName("showinfo_elem")
    public List<ShowInfoElem> elements = null;
}
