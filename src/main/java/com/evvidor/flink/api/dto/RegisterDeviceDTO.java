/*
 * Pairs a device id with an IMEI string. The explicit empty constructor keeps a no-argument form
 * alongside the two-argument one.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceDTO {
    @SerializedName("imei")
    public String imei;

    @SerializedName("device_id")
    public long deviceId;

    public RegisterDeviceDTO() {
    }

    public RegisterDeviceDTO(long deviceId, String imei) {
        this.deviceId = deviceId;
        this.imei = imei;
    }
}
