/*
 * Request body for starting defrosting, written by Gson under the shown JSON names. It carries
 * only the device position, a timestamp and the Android and app version details, which callers
 * fill through updateFields from the shared request interface.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureStartDefrostingRequestDTO implements TemperatureRequestDTO {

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
	 * Overwrites every field with the given values, with no checks, so a null date or name is
	 * stored as given.
	 */
	@Override
	public void updateFields(double geocodeX, double geocodeY, Date datetime, String androidVersionName, int androidVersionNumber, int versionCode, String versionName) {
		this.geocode_x = geocodeX;
		this.geocode_y = geocodeY;
		this.datetime = datetime;
		this.androidVersionName = androidVersionName;
		this.androidVersionNumber = androidVersionNumber;
		this.versionCode = versionCode;
		this.versionName = versionName;
	}
}
