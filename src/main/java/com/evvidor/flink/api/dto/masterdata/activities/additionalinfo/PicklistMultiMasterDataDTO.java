/*
 * Holds the settings of a multi-select picklist read by Gson: header, required flag, picklist id,
 * default selections, link id, and filter, keyboard and sorting options.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistMultiMasterDataDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("picklist_id")
    public String picklistId;

    /**
     * Stays null when "default_selected" is missing; it is a list of strings, unlike the single
     * string of the same key in PicklistSingleMasterDataDTO.
     */
    @SerializedName("default_selected")
    public List<String> defaultSelected;

    @SerializedName("linked_to_id")
    public String linkedTo;

    @SerializedName("using_filter")
    public boolean usingFilter;

    @SerializedName("hide_filter")
    public boolean hideFilter = false;

    @SerializedName("search_entire_filter")
    public boolean searchEntireFilter = false;

    @SerializedName("show_softkeyboard")
    public boolean showSoftKeyboard = false;

    /**
     * Sorting defaults to an empty string, whereas the other picklist settings classes here
     * default to a pickitem_value clause.
     */
    @SerializedName("list_sorting")
    public String picklistSorting = "";
}
