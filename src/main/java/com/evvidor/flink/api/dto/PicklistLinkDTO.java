/*
 * Maps a picklist link id to its item list. A missing picklistlinkitems key leaves the list null.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistLinkDTO {
    @SerializedName("picklistlink_id")
    public String picklistlinkId;

    @SerializedName("picklistlinkitems")
    public List<PicklistLinkitemDTO> picklistlinkitems;
}
