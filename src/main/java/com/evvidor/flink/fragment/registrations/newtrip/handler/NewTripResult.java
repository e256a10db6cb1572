/*
 * Gson root whose stop list serializes under the key AssembleNewTur.
 */
package com.evvidor.flink.fragment.registrations.newtrip.handler;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewTripResult {
    @SerializedName("AssembleNewTur")
    public List<NewTripResultEntry> content;
}
