/*
 * Carries one temperature setpoint as Gson reads it, with its allowed maximum and minimum and the
 * setpoint number and name.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

public class TemperatureSetpointDTO {

	@SerializedName("MaximumSetpointTemperature")
	public double maximum;

	@SerializedName("MinimumSetpointTemperature")
	public double minimum;
	
	@SerializedName("SetpointTemperature")
	public double temperature;
	
	@SerializedName("SetpointNo")
	public String setpointNo;
	
	@SerializedName("SetpointName")
	public String setPointName;
	
	/**
	 * Call after deserializing: it turns an absent number or name into an empty string and leaves
	 * present values and the temperatures untouched.
	 */
	public void alignData() {
		if (setpointNo == null) {
			setpointNo = "";
		}
		
		if (setPointName == null) {
			setPointName = "";
		}
	}
}
