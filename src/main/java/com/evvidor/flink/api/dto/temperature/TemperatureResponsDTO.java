/*
 * Contract that gives callers the server error of any temperature response in one way.
 */
package com.evvidor.flink.api.dto.temperature;

public interface TemperatureResponsDTO {

    public com.evvidor.flink.api.ApiException getApiException();

}
