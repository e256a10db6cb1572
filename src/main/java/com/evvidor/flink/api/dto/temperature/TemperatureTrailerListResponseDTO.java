/*
 * Trailer list response as Gson reads it: an optional error object and the list of trailer
 * elements, with the error exposed through the shared response interface.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;
import com.evvidor.flink.api.ApiException;

import java.util.List;

public class TemperatureTrailerListResponseDTO implements TemperatureResponsDTO {

	@SerializedName("error")
	public ApiException apiException;

	@SerializedName("TrailerElement")
	public List<TemperatureTrailerElementDTO> trailerElements;

	@Override
	public ApiException getApiException() {
		return apiException;
	}
}
