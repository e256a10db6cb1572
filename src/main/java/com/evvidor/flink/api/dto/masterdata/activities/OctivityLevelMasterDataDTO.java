/*
 * Holds one activity-level link read through Gson: an activity code placed between a from-level
 * and a to-level, plus display flags.
 */
package com.evvidor.flink.api.dto.masterdata.activities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OctivityLevelMasterDataDTO {
    @SerializedName("sequence_id")
    public long sequenceId;
    @SerializedName("level_from_id")
    public String levelFromId;
    @SerializedName("level_to_id")
    public String levelToId;
    @SerializedName("activity_code")
    public String activityCode;
    @SerializedName("actionbar_showtype")
    public int actionbarShowtype;
    @SerializedName("hide_from_popupmenu")
    public boolean hideFromPopupmenu;
    /**
     * The JSON key "type" fills orderType.
     */
    @SerializedName("type")
    public String orderType;
    /**
     * The keys "subtype" and "subfield" fill lists here, whereas OctivityMasterDataDTO keeps them
     * as single unannotated strings.
     */
    @SerializedName("subtype")
    public ArrayList<String> orderSubType;
    @SerializedName("subfield")
    public ArrayList<String> orderSubField;

}
