/*
 * Gson-serialisable list of stop entries under the key StopSequence, filled by getResult in
 * sequence order.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StandardStopSequenceResult {

	@SerializedName("StopSequence")
	public List<StandardStopSequenceResultEntry> content;
}
