/*
 * Gson mapping for a response whose "ExpectedArrivals" array fills content.
 */
package com.evvidor.flink.fragment.registrations.expectedarrival.handler;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpectedArrivalResult
{
    @SerializedName("ExpectedArrivals")
    public List<ExpectedArrivalResultEntry> content;
}
