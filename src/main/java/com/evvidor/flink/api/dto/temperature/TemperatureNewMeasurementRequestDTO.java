/*
 * Request body for a new measurement, holding only the shared position, time and version fields
 * that updateFields fills.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureNewMeasurementRequestDTO implements TemperatureRequestDTO {

    /**
     * These primitives are sent as 0 if updateFields has not run.
     */
    @SerializedName("GeocodeX")
    public double geocode_x;

    @SerializedName("GeocodeY")
    public double geocode_y;

    @SerializedName("Datetime")
    public Date datetime;

    @SerializedName("AndroidVersionName")
    public String androidVersionName;

    @SerializedName("AndroidVersionNumber")
    public int androidVersionNumber;

    @SerializedName("VersionCode")
    public int versionCode;

    @SerializedName("VersionName")
    public String versionName;

    /**
     * Copies every argument straight into its field, with no checks or conversion.
     */
    @Override
    public void updateFields(double geocode_x, double geocode_y, Date datetime, String androidVersionName, int androidVersionNumber, int versionCode, String versionName) {
        this.geocode_x = geocode_x;
        this.geocode_y = geocode_y;
        this.datetime = datetime;
        this.androidVersionName = androidVersionName;
        this.androidVersionNumber = androidVersionNumber;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
