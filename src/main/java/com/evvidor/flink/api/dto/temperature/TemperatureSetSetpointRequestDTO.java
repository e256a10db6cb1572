/*
 * Request body for a setpoint change: the setpoint number and a target temperature, plus the
 * shared position, time and version fields.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureSetSetpointRequestDTO implements TemperatureRequestDTO {

    /**
     * The setpoint number travels as a string, matching SetpointNo in the sensor readings.
     */
    @SerializedName("SetpointNo")
    public String setpoint_no;

    /**
     * Held as an int, so only whole degrees can be sent; a value such as 4.5 must become 4 or 5
     * before it is assigned.
     */
    @SerializedName("SetpointTemperature")
    public int setpoint_temperature;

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
     * Writes the seven shared fields and leaves setpoint_no and setpoint_temperature as the caller
     * set them.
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
