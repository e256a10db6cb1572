/*
 * Same two fields and keys as RegisterDeviceDTO. Note that the constructor takes deviceId before
 * imei, and the empty one remains for no-argument creation.
 */
package com.evvidor.flink.api.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceRequestDTO {
    @SerializedName("imei")
    public String imei;

    @SerializedName("device_id")
    public long deviceId;

    public RegisterDeviceRequestDTO() {
    }

    public RegisterDeviceRequestDTO(long deviceId, String imei) {
        this.deviceId = deviceId;
        this.imei = imei;
    }
}
