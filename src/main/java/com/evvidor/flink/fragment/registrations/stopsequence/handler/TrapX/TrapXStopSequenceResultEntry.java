/*
 * One ChangeStops entry, written by Gson under the annotated key names; every field is a string,
 * including both stop numbers.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an entry of the ChangeStops JSON
 */
public class TrapXStopSequenceResultEntry
{
	@SerializedName("TurGuid")
	public String turGuid;
	
	@SerializedName("LeveringNo")
	public String leveringNo;
	
	@SerializedName("StopType")
	public String stopType;
	
	@SerializedName("StopNoMovedHere")
	public String stopNoMovedHere;
	
	@SerializedName("OriginalStopNo")
	public String originalStopNo;
}
