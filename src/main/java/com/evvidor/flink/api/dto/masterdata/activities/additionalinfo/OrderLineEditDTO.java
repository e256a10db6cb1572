/*
 * Holds per-id edit rules for an order line read by Gson: a default value, separate read-only and
 * visible flags for new and edited lines, and a copy flag.
 */
package com.evvidor.flink.api.dto.masterdata.activities.additionalinfo;

import com.google.gson.annotations.SerializedName;

public class OrderLineEditDTO {
    @SerializedName("id")
    public String id;
    @SerializedName("defaultvalue")
    public String defaultvalue;
    /**
     * The JSON keys are camel case (readonlyNew and so on), while the fields are all lowercase;
     * renaming either side breaks the mapping.
     */
    @SerializedName("readonlyNew")
    public boolean readonlynew;
    @SerializedName("visibleNew")
    public boolean visiblenew;
    @SerializedName("readonlyEdit")
    public boolean readonlyedit;
    @SerializedName("visibleEdit")
    public boolean visibleedit;
    @SerializedName("copyvalue")
    public boolean copyvalue = false;
}
