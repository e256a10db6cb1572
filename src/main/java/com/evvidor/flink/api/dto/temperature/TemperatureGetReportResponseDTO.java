/*
 * Report response that Gson fills with trailer text, item definitions and timestamped temperature
 * entries. alignData tidies the text and passes down through the entries.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemperatureGetReportResponseDTO implements TemperatureResponsDTO {

    /**
     * Gson leaves this null when the response has no error.
     */
    @SerializedName("error")
    public com.evvidor.flink.api.ApiException apiException;

    @Override
    public com.evvidor.flink.api.ApiException getApiException() {
        return apiException;
    }

    /**
     * Can be null from JSON until alignData runs.
     */
    @SerializedName("TrailerText")
    public String trailerText;

    @SerializedName("TempItem")
    public List<TemperatureGetReportResponseTempItem> temperatureGetReportResponseTempItem;

    @SerializedName("Temperatures")
    public List<TemperatureGetReportResponseTempEntry> temperatureGetReportResponseTempEntries;

    /**
     * Turns a null trailer text into "" and trims it, so "  T12 " becomes "T12". It then aligns
     * each entry, so the entry list must be non-null. The TempItem list is not walked here.
     */
    public void alignData(){
        if(trailerText == null){
            trailerText = "";
        }
        trailerText = trailerText.trim();

        for(TemperatureGetReportResponseTempEntry temperatureGetReportResponseTempEntry : temperatureGetReportResponseTempEntries){
            temperatureGetReportResponseTempEntry.alignData();
        }

    }


}
