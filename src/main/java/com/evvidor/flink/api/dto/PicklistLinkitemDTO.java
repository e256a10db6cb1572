/*
 * Maps picklist_id and pickitem_id to the two strings, and items to a list of nested
 * PicklistLinkitems_Items_itemDTO entries.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicklistLinkitemDTO {
    @SerializedName("picklist_id")
    public String picklistlinkItem_Id;

    @SerializedName("pickitem_id")
    public String picklistlinkItem_Item;

    @SerializedName("items")
    public List<PicklistLinkitems_Items_itemDTO> picklistlinkItem_Items;
}
