/*
 * Holds a group's ID and description, together with the numeric customer number it belongs to.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class GroupDTO {
    @SerializedName("customer_no")
    public long customerNo;
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("group_description")
    public String groupDescription;
}
