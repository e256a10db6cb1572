/*
 * One trailer entry of the trailer list response, with its name, text and model as Gson maps them.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

public class TemperatureTrailerElementDTO {

	@SerializedName("TrailerName")
	public String trailerName;

	@SerializedName("TrailerText")
	public String trailerText;

	@SerializedName("ModelName")
	public String modelName;
}
