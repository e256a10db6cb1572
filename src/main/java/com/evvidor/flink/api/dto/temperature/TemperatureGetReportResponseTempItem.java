/*
 * Definition of one report item: its index, name, storage name, temp index and enabled and visible
 * flags.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

public class TemperatureGetReportResponseTempItem {

    @SerializedName("Index")
    public int index;

    @SerializedName("Enabled")
    public boolean enabled;

    @SerializedName("Name")
    public String name;

    /**
     * A missing TempIndex key leaves this at 0.
     */
    @SerializedName("TempIndex")
    public int tempIndex;

    @SerializedName("Visible")
    public boolean visible;

    @SerializedName("DBName")
    public String dbName;

    /**
     * Does nothing, so name and dbName stay null if the JSON lacked them.
     */
    public void alignData(){
    }

}
