/*
 * One stop of the result; Gson serialises it as the text fields stop_id and sequence_no.
 */
package com.evvidor.flink.fragment.registrations.stopsequence.handler.Standard;

import com.google.gson.annotations.SerializedName;

public class StandardStopSequenceResultEntry {

    @SerializedName("stop_id")
    public String stopId;

    @SerializedName("sequence_no")
    public String sequence_no;
}
