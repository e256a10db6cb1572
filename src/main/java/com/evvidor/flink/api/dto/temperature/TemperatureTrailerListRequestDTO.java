/*
 * Request body for fetching the trailer list. Besides the position, time and version fields that
 * the other temperature requests also have, it carries a device id and login credentials.
 */
package com.evvidor.flink.api.dto.temperature;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TemperatureTrailerListRequestDTO implements TemperatureRequestDTO {

	@SerializedName("GeocodeX")
	public double geocode_x;

	@SerializedName("GeocodeY")
	public double geocode_y;

	@SerializedName("Datetime")
	public Date datetime;

	@SerializedName("DeviceId")
	public String deviceId;

	/**
	 * The JSON key is Username even though the Java field is named userId.
	 */
	@SerializedName("Username")
	public String userId;

	@SerializedName("Password")
	public String password;

	@SerializedName("AndroidVersionName")
	public String androidVersionName;

	@SerializedName("AndroidVersionNumber")
	public int androidVersionNumber;

	@SerializedName("VersionCode")
	public int versionCode;

	@SerializedName("VersionName")
	public String versionName;

	/**
	 * Fills only the shared position, time and version fields; deviceId, userId and password are
	 * left as they are and must be set directly on the public fields.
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
