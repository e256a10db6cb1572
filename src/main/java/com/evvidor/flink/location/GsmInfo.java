package com.evvidor.flink.location;

/**
 * Class for holding the GSM location information of a "tower" or similar.
 * @see com.evvidor.flink.api.dto.TrackGpsDTO
 */
public class GsmInfo {

	public String loc;
	public String cell;
	public String mcc;
	public String mnc;
}
