/*
 * Logon request body carrying the device id, username, password and trailer text, plus the shared
 * position, time and version fields. The static factory trims the inputs, reads the device id from
 * FLinkSettings, converts it through TemperatureUtil and finally has TemperatureUtil fill the
 * standard fields.
 */
package com.evvidor.flink.api.dto.temperature;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;

import java.util.Date;

public class TemperatureLogonDTO implements TemperatureRequestDTO {

    /**
     * Sent as a string under DeviceId, produced from the stored setting by TemperatureUtil.
     */
    @SerializedName("DeviceId")
    public String deviceId;

    /**
     * The field name differs from its JSON key: userId is written as Username.
     */
    @SerializedName("Username")
    public String userId;

    /**
     * Gson writes this as an ordinary JSON string, so the text reaches the request body as
     * entered, apart from the trimming.
     */
    @SerializedName("Password")
    public String password;

    @SerializedName("TrailerText")
    public String trailer_text;

    @SerializedName("Datetime")
    public Date datetime;

    @SerializedName("GeocodeX")
    public double geocode_x;

    @SerializedName("GeocodeY")
    public double geocode_y;

    @SerializedName("AndroidVersionName")
    public String androidVersionName;

    @SerializedName("AndroidVersionNumber")
    public int androidVersionNumber;

    @SerializedName("VersionCode")
    public int versionCode;

    @SerializedName("VersionName")
    public String versionName;

    /**
     * Copies the shared fields only; credentials, trailer text and device id are set by the
     * factory.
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
     * All three strings must be non-null, since trim on null throws NullPointerException. Trimming
     * removes edge spaces only, so "  driver1 " becomes "driver1" while inner spaces are kept.
     */
    public static TemperatureLogonDTO createTemperatureLogonDTO(Context context, String unmodifiedUserId, String unmodifiedPassword, String unmodifiedTrailer_text){

        String userId = unmodifiedUserId.trim();
        String password = unmodifiedPassword.trim();
        String trailer_text = unmodifiedTrailer_text.trim();

        TemperatureLogonDTO temperatureLogonDTO = new TemperatureLogonDTO();
        // The device id comes from settings for this Context, so logon depends on a value stored
        // there earlier.
        temperatureLogonDTO.deviceId = TemperatureUtil.convertDeviceIdFromLongToString(FLinkSettings.getTemperatureDeviceId(context));
        temperatureLogonDTO.userId = userId;
        temperatureLogonDTO.password = password;
        temperatureLogonDTO.trailer_text = trailer_text;


        // Runs after the logon-specific fields are set and fills the shared fields through the
        // TemperatureUtil instance for this Context.
        TemperatureUtil.getTemperatureUtil(context).updateStandardFieldsOnDTO(temperatureLogonDTO);

        return temperatureLogonDTO;

    }

}
