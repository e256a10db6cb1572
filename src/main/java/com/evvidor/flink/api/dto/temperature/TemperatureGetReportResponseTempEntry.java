/*
 * One timestamped row of a report, holding a list of per-item temperature readings.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureGetReportResponseTempEntry {

    @SerializedName("DataTimeStamp")
    public Date dataTimeStamp;

    @SerializedName("TempItems")
    public java.util.List<TemperatureGetReportResponseTempEntryItem> temperatureGetReportResponseTempEntryItems;

    /**
     * Forwards to each item, whose own alignData does nothing; a null item list throws
     * NullPointerException here.
     */
    public void alignData(){
        for(TemperatureGetReportResponseTempEntryItem temperatureGetReportResponseTempEntryItem : temperatureGetReportResponseTempEntryItems){
            temperatureGetReportResponseTempEntryItem.alignData();
        }
    }
}
