/*
 * Export form of one TrapX location, adding three string fields that Gson writes under the keys
 * Type, Amount and PlanningArea.
 */
package com.evvidor.flink.utils.poiutils;

import com.google.gson.annotations.SerializedName;

public class TrapXPOILocationResult extends BasePOILocationResult {
    @SerializedName("Type")
    public String _type;

    @SerializedName("Amount")
    public String _amount;

    @SerializedName("PlanningArea")
    public String _planningArea;
}
