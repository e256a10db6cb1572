/*
 * One reading inside a report row, made up only of primitive values for temperature, setpoint and
 * their flags.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

public class TemperatureGetReportResponseTempEntryItem {

    @SerializedName("Temp")
    public float temp;

    @SerializedName("TempEnabled")
    public boolean tempEnabled;

    @SerializedName("InAlarm")
    public boolean inAlarm;

    /**
     * Setpoint temperature and its index arrive as float and int; keys missing from the JSON leave
     * them at 0.
     */
    @SerializedName("Setpoint")
    public float setpointTemp;

    @SerializedName("SetpointIndex")
    public int setpointIndex;

    @SerializedName("SetpointEnabled")
    public boolean setpointEnabled;


    /**
     * Does nothing: every field is a primitive, so there is no null to replace.
     */
    public void alignData(){
    }

}
