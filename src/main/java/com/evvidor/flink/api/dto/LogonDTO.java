/*
 * Logon request with user ID, password, locale, device ID and app version code. Gson can fill it,
 * or the constructor can build it directly.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class LogonDTO {
    @SerializedName("user_id")
    public String userId;

    @SerializedName("password")
    public String password;

    @SerializedName("locale")
    public String locale;

    @SerializedName("device_id")
    public long deviceId;

    @SerializedName("version_code")
    public long versionCode;

    /**
     * Gson needs this empty constructor to create the object before it fills the fields.
     */
    public LogonDTO() {

    }

    /**
     * Sets all five fields. The parameter order differs from the field order: deviceId comes
     * first.
     */
    public LogonDTO(long deviceId, String userId, String password, String locale, long versionCode) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.password = password;
        this.locale = locale;
        this.versionCode = versionCode;
    }
}
