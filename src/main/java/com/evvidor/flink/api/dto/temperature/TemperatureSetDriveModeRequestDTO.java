/*
 * Request body for a drive mode change, carrying the DriveMode string plus the shared position,
 * time and version fields.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureSetDriveModeRequestDTO implements TemperatureRequestDTO {
    
    /**
     * Set by the caller before sending; updateFields does not write it.
     */
    @SerializedName("DriveMode")
    public String driveMode;
    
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
     * Fills only the shared fields from the arguments, leaving driveMode untouched, so it can run
     * before or after driveMode is set.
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
