/*
 * Gson wrapper that writes its entry list under the single JSON key ChangeStops.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.TrapX;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the ChangeStops JSON
 */
public class TrapXStopSequenceResult
{
	@SerializedName("ChangeStops")
	public List<TrapXStopSequenceResultEntry> content;
}
