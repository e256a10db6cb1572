/*
 * Response that holds only the "error" object, letting code that needs nothing more read it
 * through TemperatureResponsDTO.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiException;

public class TemperatureErrorDTO implements TemperatureResponsDTO {

    @SerializedName("error")
    public com.evvidor.flink.api.ApiException apiException;

    /**
     * Returns null when the JSON had no "error" key.
     */
    @Override
    public ApiException getApiException() {
        return apiException;
    }
}
