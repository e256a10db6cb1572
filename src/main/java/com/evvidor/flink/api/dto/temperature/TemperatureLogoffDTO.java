/*
 * Logoff request body holding only the shared position, time and version fields. A static factory
 * builds it and has TemperatureUtil fill those fields, so callers get a request that is ready to
 * send.
 */
package com.evvidor.flink.api.dto.temperature;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.temperature.TemperatureUtil;

import java.util.Date;

public class TemperatureLogoffDTO implements TemperatureRequestDTO {


    /**
     * Primitive coordinates are sent as 0 until they are set.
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
     * Copies each argument into its field without validation; a null Date or version name stays
     * null.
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

    /**
     * Creates an empty instance and hands it to the TemperatureUtil instance for this Context to
     * apply the standard fields, the same step the logon factory uses last.
     */
    public static TemperatureLogoffDTO createTemperatureLogoffDTO(Context context){
        TemperatureLogoffDTO temperatureLogoffDTO = new TemperatureLogoffDTO();
        TemperatureUtil.getTemperatureUtil(context).updateStandardFieldsOnDTO(temperatureLogoffDTO);
        return temperatureLogoffDTO;
    }

}
