/*
 * Holds the settings for two linked picklists read by Gson: two picklist ids, two headers, a
 * separate sort clause for each, optional preset lines (PicklistLinePicklistDTO), and a required
 * flag.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistPicklistDTO {
    @SerializedName("header")
    public String header;

    @SerializedName("required")
    public boolean required;

    @SerializedName("picklist_id")
    public String picklistId;

    @SerializedName("picklist2_id")
    public String picklist2Id;

    @SerializedName("header_picklist")
    public String headerPicklist;

    @SerializedName("header_picklist2")
    public String headerPicklist2;

    /**
     * Both sort clauses default to ascending on pickitem_value when their keys are missing.
     */
    @SerializedName("list_sorting")
    public String picklistSorting = "pickitem_value ASC";

    @SerializedName("list2_sorting")
    public String picklist2Sorting = "pickitem_value ASC";

    /**
     * Stays null unless the JSON provides picklist_lines.
     */
    @SerializedName("picklist_lines")
    public List<PicklistLinePicklistDTO> picklistlines = null;
}
