/*
 * Innermost link entry: picklist_id and item_id read into two strings by Gson.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class PicklistLinkitems_Items_itemDTO {
    @SerializedName("picklist_id")
    public String picklistlinkItem_Id;

    @SerializedName("item_id")
    public String picklistlinkItem_Item;
}
