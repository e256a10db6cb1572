/*
 * Holds two pick item ids, under the JSON keys pickitem_id and pickitem2_id.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class PicklistPicklistRegDTO {
    @SerializedName("pickitem_id")
    public String pickitemId;

    @SerializedName("pickitem2_id")
    public String pickitem2Id;
}
